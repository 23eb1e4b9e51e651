package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class GetDeviceResponse extends Response {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null unless setDevice is called, so a fresh response carries no device.
	 */
	private Device device;

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}
}
