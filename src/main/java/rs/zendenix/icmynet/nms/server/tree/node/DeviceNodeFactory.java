/*
 * Chooses how Device entities become DeviceNode tree nodes: get returns one of two variants, and
 * both from overloads run that variant's transformation and pass the result through
 * JpaUtils.removeProxiesFor before returning it.
 */
package rs.zendenix.icmynet.nms.server.tree.node;

import java.util.List;
import java.util.stream.Collectors;

import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;

public abstract class DeviceNodeFactory {
	
	/**
	 * True yields flat nodes with only the device's own fields; false also builds each device's
	 * subdevice hierarchy.
	 */
	public static DeviceNodeFactory get(boolean shallowTree) {
		if (shallowTree) {
			return new SimpleDeviceNodeFactory();
		} else {
			return new DeviceNodeWithSubdevicesFactory();
		}
	}

	public final List<DeviceNode> from(List<Device> devices) {
		return devices.stream().map(this::from).collect(Collectors.toList());
	}

	public final DeviceNode from(Device device) {
		return JpaUtils.removeProxiesFor(
				transformDeviceToNode(device)
		);
	}

	protected abstract DeviceNode transformDeviceToNode(Device device);

}
