/*
 * Turns Subdevice entities into standalone SubdeviceNodes. Each node first gets its own fields.
 * The owning device is then found by climbing parent links to the root subdevice and converted
 * with the shallow DeviceNodeFactory. That device node is attached and the device's name is stored
 * as the parent name, and the result passes through JpaUtils.removeProxiesFor.
 */
package rs.zendenix.icmynet.nms.server.tree.node;

import java.util.List;
import java.util.stream.Collectors;

import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.nms.client.settings.tree.SubdeviceNode;

public class SubdeviceNodeFactory {

	public final List<SubdeviceNode> from(List<Subdevice> subdevices) {
		return subdevices.stream().map(this::from).collect(Collectors.toList());
	}

	public final SubdeviceNode from(Subdevice subdevice) {
		return JpaUtils.removeProxiesFor(
				transformSubeviceToNode(subdevice)
		);
	}

	private SubdeviceNode transformSubeviceToNode(Subdevice subdevice) {
		final SubdeviceNode subdeviceNode = new SubdeviceNode(subdevice.getId(), subdevice.getIndex(), subdevice.getName());

		subdeviceNode.setDescription(subdevice.getDescription());
		subdeviceNode.setIpAddressFromIpAddressSet(subdevice.getIpAddressStringMap());
		subdeviceNode.setNetflowInterface(subdevice.getNetflowInterface());

		// With the shallow factory, the attached DeviceNode holds only the device's own fields and
		// no subdevice types.
		DeviceNodeFactory deviceNodeFactory = DeviceNodeFactory.get(true);
		Device device = findDevice(subdevice);

		DeviceNode deviceNode = deviceNodeFactory.from(device);
		subdeviceNode.setDeviceNode(deviceNode);

		subdeviceNode.setParentName(device.getName());

		return subdeviceNode;
	}

	/**
	 * Example: for a subdevice whose parent's parent is a root holding a Device, two recursive
	 * steps reach the root and return its Device. A subdevice's own getDevice is read only when it
	 * has no parent.
	 */
	private Device findDevice(Subdevice subdevice) {
		if (subdevice.getParent() != null) {
			return findDevice(subdevice.getParent());
		} else if (subdevice.getDevice() != null) {
			return subdevice.getDevice();
		} else {
			return null; // Cannot determine.
		}
	}
}
