package rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes;

import java.io.Serializable;

import rs.zendenix.icmynet.utility.CommonDisplayItem;

/**
 * Tree node for one monitor group. Groups sort case-insensitively by name.
 */
public class MonitorGroupNode implements CommonDisplayItem, Serializable, Comparable<MonitorGroupNode> {

	private static final long serialVersionUID = 1L;

	private Long idMonitorGroup;
	private String name;

	public MonitorGroupNode() {
	}

	public MonitorGroupNode(Long idMonitorGroup, String name) {
		this.idMonitorGroup = idMonitorGroup;
		this.name = name;
	}

	public Long getIdMonitorGroup() {
		return idMonitorGroup;
	}

	public void setIdMonitorGroup(Long idMonitorGroup) {
		this.idMonitorGroup = idMonitorGroup;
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
	public int compareTo(MonitorGroupNode o) {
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
		if (!(obj instanceof MonitorGroupNode) || idMonitorGroup == null) {
			return false;
		}
		return idMonitorGroup.equals(((MonitorGroupNode) obj).idMonitorGroup);
	}

	@Override
	public int hashCode() {
		return idMonitorGroup == null ? 0 : idMonitorGroup.hashCode();
	}

	@Override
	public String toString() {
		return getDisplayText();
	}
}
