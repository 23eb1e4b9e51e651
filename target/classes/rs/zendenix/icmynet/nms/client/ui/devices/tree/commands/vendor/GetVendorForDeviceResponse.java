package rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.vendor;

import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class GetVendorForDeviceResponse extends Response {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setIdVendor is called, so callers must handle a missing vendor id.
	 */
	private Long idVendor;

	public Long getIdVendor() {
		return idVendor;
	}

	public void setIdVendor(Long idVendor) {
		this.idVendor = idVendor;
	}

}
