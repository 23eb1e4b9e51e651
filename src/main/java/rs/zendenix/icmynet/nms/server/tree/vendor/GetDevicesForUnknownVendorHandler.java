/*
 * Builds the tree branch for devices that have no vendor. handle asks DeviceManagerImpl, bound to
 * the request's EntityManager, for devices on the network without a vendor, converts them through
 * a DeviceNodeFactory, and returns them with success true. Any exception is logged and gives a
 * response with success false and no device list.
 */
package rs.zendenix.icmynet.nms.server.tree.vendor;

import java.util.List;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.vendor.GetDevicesForUnknownVendorCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.vendor.GetDevicesForUnknownVendorResponse;
import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.nms.server.tree.node.DeviceNodeFactory;
import rs.zendenix.icmynet.view.framework.server.rpc.EmCommandHandler;

public class GetDevicesForUnknownVendorHandler extends EmCommandHandler<GetDevicesForUnknownVendorCommand, GetDevicesForUnknownVendorResponse> {
    private static final Logger logger = LogManager.getLogger(GetDevicesForUnknownVendorHandler.class);

    public Class<GetDevicesForUnknownVendorCommand> getCommandClass() {
        return GetDevicesForUnknownVendorCommand.class;
    }

    @Override
    public GetDevicesForUnknownVendorResponse handle(EntityManager em, GetDevicesForUnknownVendorCommand command) {
        GetDevicesForUnknownVendorResponse response = new GetDevicesForUnknownVendorResponse();
        try {
            DeviceManagerImpl deviceManager = new DeviceManagerImpl();
            deviceManager.setEm(em);
            DeviceNodeFactory deviceNodeFactory = DeviceNodeFactory.get(true);

            // The query result goes to the factory unfiltered; nothing here removes or reorders
            // devices.
            List<Device> devices = deviceManager.findDevicesOnNetworkWithoutVendor();
            List<DeviceNode> deviceNodes = deviceNodeFactory.from(devices);
            response.setDevices(deviceNodes);
            response.setSuccess(true);
            return response;
        } catch (Exception e) {
            // Logging here and setting success false keeps the exception from propagating out of
            // handle, so the response carries only the flag, with no error text set.
            logger.error(e.getMessage(), e);
            response.setSuccess(false);
            return response;
        }
    }
}
