package rs.zendenix.icmynet.nms.client.settings.commands.vendors;

import java.util.List;

import rs.zendenix.icmynet.model.typology.VendorType;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class VendorTypeGetResponse extends Response {

	private static final long serialVersionUID = 1L;

	/**
	 * One page of vendors when the command carries a table request, otherwise all of them.
	 */
	private List<VendorType> vendorTypeList;

	/**
	 * Number of vendors that pass the filters.
	 */
	private Long totalSize;

	public VendorTypeGetResponse() {
	}

	public List<VendorType> getVendorTypeList() {
		return vendorTypeList;
	}

	public void setVendorTypeList(List<VendorType> vendorTypeList) {
		this.vendorTypeList = vendorTypeList;
	}

	public Long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(Long totalSize) {
		this.totalSize = totalSize;
	}
}
