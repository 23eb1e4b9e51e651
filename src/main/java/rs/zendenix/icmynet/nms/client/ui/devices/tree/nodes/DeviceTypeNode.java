package rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes;

/**
 * Tree node for one device type in the type grouping. It is a leaf when the type has neither
 * child types nor devices on the network.
 */
public class DeviceTypeNode extends NamedNode {

	private static final long serialVersionUID = 1L;

	private Long idDeviceType;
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
	protected Long getNodeId() {
		return idDeviceType;
	}
}
