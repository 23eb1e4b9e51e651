/*
 * Answers a tree request for one device-type node by returning its child types and, when the
 * parent type exists, the devices filed directly under it. handle loads the parent by id,
 * findTypeChildNodes turns its subtypes into DeviceTypeNode objects, and findDeviceChildNodes
 * turns matching network devices into DeviceNode objects. Both helpers share the caller's
 * EntityManager, and an exception in either ends in a response with success false.
 */
package rs.zendenix.icmynet.nms.server.tree.type;

import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.DeviceUtils;
import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.manager.device.TypeManagerImpl;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.type.GetTypesAndDevicesCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.type.GetTypesAndDevicesResponse;
import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.DeviceTypeNode;
import rs.zendenix.icmynet.nms.server.tree.node.DeviceNodeFactory;
import rs.zendenix.icmynet.nms.server.tree.node.type.DeviceTypeNodeFactory;
import rs.zendenix.icmynet.view.framework.server.rpc.EmCommandHandler;

public class GetTypesAndDevicesHandler extends EmCommandHandler<GetTypesAndDevicesCommand, GetTypesAndDevicesResponse> {
    private static final Logger logger = LogManager.getLogger(GetTypesAndDevicesHandler.class);

    /**
     * Returns the class token of the command type this handler accepts.
     */
    public Class<GetTypesAndDevicesCommand> getCommandClass() {
        return GetTypesAndDevicesCommand.class;
    }

    @Override
    public GetTypesAndDevicesResponse handle(EntityManager em, GetTypesAndDevicesCommand command) {
        GetTypesAndDevicesResponse response = new GetTypesAndDevicesResponse();
        try {
            // find returns null when no type has this id. That null still goes to
            // findTypeChildNodes, so subtypes for a null parent are requested, while the device
            // lookup below is skipped and devices stay unset.
            DeviceType parentDeviceType = em.find(DeviceType.class, command.getDeviceTypeId());

            List<DeviceTypeNode> typeNodes = findTypeChildNodes(em, parentDeviceType);
            response.setTypes(typeNodes);

            if (parentDeviceType != null) {
                // Types are set before this call, so if it throws, the response already holds the
                // types but ends with success false.
                List<DeviceNode> deviceNodes = findDeviceChildNodes(em, parentDeviceType);
                response.setDevices(deviceNodes);
            }
            response.setSuccess(true);
            return response;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            response.setSuccess(false);
            return response;
        }
    }

    /**
     * Any error here is rethrown, so handle logs it once and reports failure.
     */
    private List<DeviceTypeNode> findTypeChildNodes(EntityManager em, DeviceType deviceType) {
        try {
            TypeManagerImpl typeManager = new TypeManagerImpl();
            typeManager.setEm(em);
            DeviceTypeNodeFactory factory = new DeviceTypeNodeFactory(em);
            return factory.from(typeManager.findDeviceTypesForParent(deviceType));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * As with the types, a failure is rethrown and fails the whole response.
     */
    private List<DeviceNode> findDeviceChildNodes(EntityManager em, DeviceType deviceType) {
        try {
            DeviceManagerImpl deviceManager = new DeviceManagerImpl();
            deviceManager.setEm(em);
            DeviceNodeFactory factory = DeviceNodeFactory.get(true);
            // A device is kept only when the requested type is among the types that
            // DeviceUtils.getMostSpecificDeviceTypes returns for it, so a device the manager
            // matched on this type is dropped if that returned set lacks it. The raw List cast
            // lets the mapped nodes be returned as List<DeviceNode>.
            return (List) deviceManager.findDevicesOnNetworkByDeviceType(deviceType).stream()
                    .filter(device -> DeviceUtils.getMostSpecificDeviceTypes(device).contains(deviceType))
                    .map(factory::from)
                    .collect(Collectors.toList());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

}
