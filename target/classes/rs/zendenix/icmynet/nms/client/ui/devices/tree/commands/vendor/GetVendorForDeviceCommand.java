package rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.vendor;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Reply type GetVendorForDeviceResponse is fixed by the Command type parameter.
 */
public class GetVendorForDeviceCommand extends
		Command<GetVendorForDeviceResponse> {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setDeviceId is called; no check is made here.
	 */
	private Long deviceId;

	public GetVendorForDeviceCommand() {
	}

	public GetVendorForDeviceCommand(SecureSession session) {
		super(session);
	}

	public Long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}

}
