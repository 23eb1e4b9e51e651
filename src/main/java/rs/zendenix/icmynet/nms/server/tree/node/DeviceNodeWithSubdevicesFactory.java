/*
 * Builds a DeviceNode that carries the device's whole subdevice hierarchy, grouped by subdevice
 * type. For each type key of the device's map, every subdevice of that type becomes a
 * SubdeviceNode through the recursive getSubdeviceNode. Each node, whether top-level or nested, is
 * linked back to the same DeviceNode and given its description, IP address and netflow interface.
 */
package rs.zendenix.icmynet.nms.server.tree.node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.nms.client.settings.tree.SubdeviceNode;
import rs.zendenix.icmynet.nms.client.settings.tree.SubdeviceTypeNode;

class DeviceNodeWithSubdevicesFactory extends DeviceNodeFactory {

	@Override
	public DeviceNode transformDeviceToNode(Device device) {
		final DeviceNode toReturn = new DeviceNode(
				device.getId(),
				device.getName(),
				device.isDeviceTypeExporter(),
				device.getIpAddress(),
				device.getDescription()
		);

		// One SubdeviceTypeNode is added per key, so a type whose subdevice list is empty still
		// appears with an empty list.
		for (SubdeviceType st : device.getMapSubdeviceType().keySet()) {
			SubdeviceTypeNode stn = new SubdeviceTypeNode(st);

			List<SubdeviceNode> snList = new ArrayList<>();

			for (Subdevice subdevice : device.getMapSubdeviceType().get(st)) {
				// getSubdeviceNode sets only id, index, name and children on the node it returns,
				// so this top-level node's remaining fields are set here, the same way the
				// recursion sets them for each child.
				SubdeviceNode sn = getSubdeviceNode(subdevice, toReturn);

				sn.setDeviceNode(toReturn);
				sn.setDescription(subdevice.getDescription());

				sn.setIpAddressFromIpAddressSet(subdevice.getIpAddressStringMap());
				sn.setNetflowInterface(subdevice.getNetflowInterface());

				snList.add(sn);
			}
			// Sorting uses SubdeviceNode's natural order and applies only to this top-level list;
			// nested child lists keep the order of getChildren().
			Collections.sort(snList);
			stn.setSubdevices(snList);
			toReturn.addSubdeviceType(stn);
		}
		return toReturn;
	}

	/**
	 * Recursive method (with children nodes)
	 */
	private SubdeviceNode getSubdeviceNode(Subdevice subdevice, DeviceNode parentDevice) {
		SubdeviceNode subDeviceNode = new SubdeviceNode(subdevice.getId(), subdevice.getIndex(), subdevice.getName());

		// A null children collection ends the recursion the same way an empty one does, so the
		// recursion goes as deep as the hierarchy.
		if (subdevice.getChildren() != null) {
			for (Subdevice subDeviceChild : subdevice.getChildren()) {
				SubdeviceNode subDeviceNodeChild = getSubdeviceNode(subDeviceChild, parentDevice);

				// Every descendant, however deep, points to the one top-level DeviceNode rather
				// than to its parent SubdeviceNode.
				subDeviceNodeChild.setDeviceNode(parentDevice);
				subDeviceNodeChild.setDescription(subDeviceChild.getDescription());
				subDeviceNodeChild.setIpAddressFromIpAddressSet(subDeviceChild.getIpAddressStringMap());
				subDeviceNodeChild.setNetflowInterface(subDeviceChild.getNetflowInterface());

				subDeviceNode.getChildren().add(subDeviceNodeChild);
			}
		}
		return subDeviceNode;
	}

}
