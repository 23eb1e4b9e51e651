package rs.zendenix.icmynet.nms.client.settings.commands.vendors;

import java.util.List;

import rs.zendenix.icmynet.model.typology.VendorType;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * Every field stays null unless the handler sets it, so callers must check each one before use.
 */
public class VendorTypeSetResponse extends Response {

	private static final long serialVersionUID = 1L;
	
	private VendorType vendorType;
	private List<VendorType> vendorTypeList;
	private String message;

	public VendorType getVendorType() {
		return vendorType;
	}

	public void setVendorType(VendorType vendorType) {
		this.vendorType = vendorType;
	}

	public List<VendorType> getVendorTypeList() {
		return vendorTypeList;
	}

	public void setVendorTypeList(List<VendorType> vendorTypeList) {
		this.vendorTypeList = vendorTypeList;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}	
}
