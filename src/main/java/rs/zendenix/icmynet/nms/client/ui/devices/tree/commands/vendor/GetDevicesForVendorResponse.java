/*
 * Response with the device list for one vendor, readable through DeviceNodeProvider just as the
 * tag, untagged and unknown-vendor responses are.
 */
package rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.vendor;

import java.util.List;

import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.DeviceNodeProvider;
import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class GetDevicesForVendorResponse extends Response implements
		DeviceNodeProvider {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set; getDevices hands back this same reference.
	 */
	private List<DeviceNode> devices;

	@Override
	public List<DeviceNode> getDevices() {
		return this.devices;
	}

	public void setDevices(List<DeviceNode> devices) {
		this.devices = devices;
	}

}
