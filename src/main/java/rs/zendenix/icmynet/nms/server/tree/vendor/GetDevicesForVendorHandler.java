/*
 * Lists the devices on the network for one vendor as tree nodes. handle loads the VendorType by
 * the command's id, asks DeviceManagerImpl for that vendor's devices, and converts them with a
 * DeviceNodeFactory; unlike the type handler, it applies no further filter. Any exception is
 * logged and yields success false with no device list.
 */
package rs.zendenix.icmynet.nms.server.tree.vendor;

import java.util.List;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.typology.VendorType;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.vendor.GetDevicesForVendorCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.vendor.GetDevicesForVendorResponse;
import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.nms.server.tree.node.DeviceNodeFactory;
import rs.zendenix.icmynet.view.framework.server.rpc.EmCommandHandler;

public class GetDevicesForVendorHandler extends EmCommandHandler<GetDevicesForVendorCommand, GetDevicesForVendorResponse> {
    private static final Logger logger = LogManager.getLogger(GetDevicesForVendorHandler.class);

    public Class<GetDevicesForVendorCommand> getCommandClass() {
        return GetDevicesForVendorCommand.class;
    }

    @Override
    public GetDevicesForVendorResponse handle(EntityManager em, GetDevicesForVendorCommand command) {
        GetDevicesForVendorResponse response = new GetDevicesForVendorResponse();
        try {
            // When no vendor has this id, find returns null, and that null is handed to the device
            // query unchanged; no check here stops it.
            VendorType vendorType = em.find(VendorType.class, command.getVendorTypeId());

            DeviceManagerImpl deviceManager = new DeviceManagerImpl();
            deviceManager.setEm(em);
            DeviceNodeFactory deviceNodeFactory = DeviceNodeFactory.get(true);

            List<Device> devices = deviceManager.findDevicesOnNetworkByVendorType(vendorType);
            List<DeviceNode> deviceNodes = deviceNodeFactory.from(devices);
            // The node list and the success flag are set only when both the query and the
            // conversion finish without throwing.
            response.setDevices(deviceNodes);
            response.setSuccess(true);
            return response;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            response.setSuccess(false);
            return response;
        }
    }
}
