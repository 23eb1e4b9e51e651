package rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.vendor;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Reply type GetDevicesForVendorResponse is fixed by the Command type parameter.
 */
public class GetDevicesForVendorCommand extends
		Command<GetDevicesForVendorResponse> {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until setVendorTypeId is called; no check is made here.
	 */
	private Long vendorTypeId;

	public GetDevicesForVendorCommand() {
	}

	public GetDevicesForVendorCommand(SecureSession session) {
		super(session);
	}

	public void setVendorTypeId(Long vendorTypeId) {
		this.vendorTypeId = vendorTypeId;
	}

	public Long getVendorTypeId() {
		return this.vendorTypeId;
	}

}
