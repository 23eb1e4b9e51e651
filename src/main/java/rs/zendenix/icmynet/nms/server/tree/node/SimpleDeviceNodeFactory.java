/*
 * Builds a flat DeviceNode from the device's id, name, exporter flag, IP address and description,
 * with no subdevice types added.
 */
package rs.zendenix.icmynet.nms.server.tree.node;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;

class SimpleDeviceNodeFactory extends DeviceNodeFactory {

	@Override
	public DeviceNode transformDeviceToNode(Device device) {
		return new DeviceNode(
				device.getId(),
				device.getName(),
				device.isDeviceTypeExporter(),
				device.getIpAddress(),
				device.getDescription()
		);
	}

}
