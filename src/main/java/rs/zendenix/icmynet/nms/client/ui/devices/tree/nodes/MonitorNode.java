package rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes;

import java.io.Serializable;

import rs.zendenix.icmynet.utility.CommonDisplayItem;

/**
 * Tree node for one monitor of a monitor group, named after its monitor type. Monitors sort
 * case-insensitively by name.
 */
public class MonitorNode implements CommonDisplayItem, Serializable, Comparable<MonitorNode> {

	private static final long serialVersionUID = 1L;

	private Long idMonitor;
	private String name;

	public MonitorNode() {
	}

	public MonitorNode(Long idMonitor, String name) {
		this.idMonitor = idMonitor;
		this.name = name;
	}

	public Long getIdMonitor() {
		return idMonitor;
	}

	public void setIdMonitor(Long idMonitor) {
		this.idMonitor = idMonitor;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDisplayText() {
		return name;
	}

	public String getDisplayIconSafeUri() {
		return null;
	}

	@Override
	public int compareTo(MonitorNode o) {
		// A null argument or a node without a name sorts after this node.
		if (o == null || o.name == null) {
			return -1;
		}
		if (name == null) {
			return 1;
		}
		return name.toLowerCase().compareTo(o.name.toLowerCase());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MonitorNode) || idMonitor == null) {
			return false;
		}
		return idMonitor.equals(((MonitorNode) obj).idMonitor);
	}

	@Override
	public int hashCode() {
		return idMonitor == null ? 0 : idMonitor.hashCode();
	}

	@Override
	public String toString() {
		return getDisplayText();
	}
}
