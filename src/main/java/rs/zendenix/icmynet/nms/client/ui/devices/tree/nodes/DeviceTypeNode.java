package rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes;

import java.io.Serializable;

import rs.zendenix.icmynet.utility.CommonDisplayItem;

/**
 * Tree node for one device type in the type grouping. It is a leaf when the type has neither
 * child types nor devices on the network. Types sort case-insensitively by name.
 */
public class DeviceTypeNode implements CommonDisplayItem, Serializable, Comparable<DeviceTypeNode> {

	private static final long serialVersionUID = 1L;

	private Long idDeviceType;
	private String name;
	private String description;
	private boolean leaf;

	public DeviceTypeNode() {
	}

	public Long getIdDeviceType() {
		return idDeviceType;
	}

	public void setIdDeviceType(Long idDeviceType) {
		this.idDeviceType = idDeviceType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	@Override
	public String getDisplayText() {
		return name;
	}

	public String getDisplayIconSafeUri() {
		return null;
	}

	@Override
	public int compareTo(DeviceTypeNode o) {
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
		if (!(obj instanceof DeviceTypeNode) || idDeviceType == null) {
			return false;
		}
		return idDeviceType.equals(((DeviceTypeNode) obj).idDeviceType);
	}

	@Override
	public int hashCode() {
		return idDeviceType == null ? 0 : idDeviceType.hashCode();
	}

	@Override
	public String toString() {
		return getDisplayText();
	}
}
