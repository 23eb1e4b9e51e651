/*
 * Names one device by id for a request answered with a GetDeviceResponse; the id comes with the
 * session at construction or later through setDeviceId.
 */
package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

public class GetDeviceCommand extends Command<GetDeviceResponse> {

	private static final long serialVersionUID = 1L;

	private Long deviceId;

	/**
	 * Leaves deviceId null until setDeviceId is called.
	 */
	public GetDeviceCommand() {}

	public GetDeviceCommand(SecureSession session, Long deviceId) {
		super(session);
		this.deviceId = deviceId;
	}

	public Long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}
}
