package rs.zendenix.icmynet.nms.server.tree.node.type;

import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.DeviceTypeNode;

public class DeviceTypeNodeFactory {

	/**
	 * Bound to the EntityManager passed to the constructor; runs one device query per type node.
	 */
	private final DeviceManagerImpl deviceManager = new DeviceManagerImpl();

	public DeviceTypeNodeFactory(EntityManager em) {
		deviceManager.setEm(em);
	}

	public final List<DeviceTypeNode> from(List<DeviceType> types) {
		return types.stream().map(this::from).collect(Collectors.toList());
	}


	public final DeviceTypeNode from(DeviceType type) {
		return JpaUtils.removeProxiesFor(
				transformTypeToNode(type)
		);
	}

	protected DeviceTypeNode transformTypeToNode(DeviceType type) {
		DeviceTypeNode node = new DeviceTypeNode();

		node.setIdDeviceType(type.getId());
		node.setName(type.getName());
		node.setDescription(type.getDescription());

		// A type is a leaf only when it has no child types (null or empty) and no devices on the
		// network of that type.
		boolean doesNotHaveChildren = type.getChildren() == null || type.getChildren().isEmpty();
		boolean doesNotHaveDevices = deviceManager.findDevicesOnNetworkByDeviceType(type).isEmpty();
		node.setLeaf(doesNotHaveChildren && doesNotHaveDevices);

		return node;
	}

}
