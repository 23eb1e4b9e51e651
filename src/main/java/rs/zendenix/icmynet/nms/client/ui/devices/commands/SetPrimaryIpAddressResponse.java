package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * The device with its new primary address; null when the change was refused.
 */
public class SetPrimaryIpAddressResponse extends Response {
	private static final long serialVersionUID = 1L;

	private Device device;

	public SetPrimaryIpAddressResponse() {
	}

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}
}
