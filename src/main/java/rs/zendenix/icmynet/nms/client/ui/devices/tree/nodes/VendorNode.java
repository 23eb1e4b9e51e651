package rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes;

/**
 * Tree node for one vendor that has devices on the network.
 */
public class VendorNode extends NamedNode {

	private static final long serialVersionUID = 1L;

	private Long idVendor;

	public VendorNode() {
	}

	public VendorNode(Long idVendor, String name) {
		super(name);
		this.idVendor = idVendor;
	}

	public Long getIdVendor() {
		return idVendor;
	}

	public void setIdVendor(Long idVendor) {
		this.idVendor = idVendor;
	}

	@Override
	protected Long getNodeId() {
		return idVendor;
	}
}
