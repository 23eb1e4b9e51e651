package rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes;

import java.io.Serializable;

import rs.zendenix.icmynet.utility.CommonDisplayItem;

/**
 * Tree node for one vendor that has devices on the network. Vendors sort case-insensitively by
 * name.
 */
public class VendorNode implements CommonDisplayItem, Serializable, Comparable<VendorNode> {

	private static final long serialVersionUID = 1L;

	private Long idVendor;
	private String name;

	public VendorNode() {
	}

	public VendorNode(Long idVendor, String name) {
		this.idVendor = idVendor;
		this.name = name;
	}

	public Long getIdVendor() {
		return idVendor;
	}

	public void setIdVendor(Long idVendor) {
		this.idVendor = idVendor;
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
	public int compareTo(VendorNode o) {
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
		if (!(obj instanceof VendorNode) || idVendor == null) {
			return false;
		}
		return idVendor.equals(((VendorNode) obj).idVendor);
	}

	@Override
	public int hashCode() {
		return idVendor == null ? 0 : idVendor.hashCode();
	}

	@Override
	public String toString() {
		return getDisplayText();
	}
}
