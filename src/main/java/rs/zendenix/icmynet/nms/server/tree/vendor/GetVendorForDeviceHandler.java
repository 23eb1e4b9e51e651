/*
 * Resolves the vendor id of one device, so the client can find the device's place in the vendor
 * tree. handle looks the device up through DeviceManagerImpl and returns the id of its VendorType.
 */
package rs.zendenix.icmynet.nms.server.tree.vendor;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.vendor.GetVendorForDeviceCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.vendor.GetVendorForDeviceResponse;
import rs.zendenix.icmynet.view.framework.server.rpc.EmCommandHandler;

public class GetVendorForDeviceHandler extends EmCommandHandler<GetVendorForDeviceCommand, GetVendorForDeviceResponse> {
    private static final Logger logger = LogManager.getLogger(GetVendorForDeviceHandler.class);

    public Class<GetVendorForDeviceCommand> getCommandClass() {
        return GetVendorForDeviceCommand.class;
    }

    @Override
    public GetVendorForDeviceResponse handle(EntityManager em, GetVendorForDeviceCommand command) {
        GetVendorForDeviceResponse response = new GetVendorForDeviceResponse();

        try {
            DeviceManagerImpl deviceManager = new DeviceManagerImpl();
            deviceManager.setEm(em);
            Device device = deviceManager.findDeviceById(command.getDeviceId());

            // Null stands for both a missing device and a device with no vendor. Either way
            // success is still true, so this response does not tell the two cases apart.
            Long vendorId = device != null && device.getVendorType() != null
                    ? device.getVendorType().getId()
                    : null;

            response.setIdVendor(vendorId);
            response.setSuccess(true);
            return response;
        } catch (Exception e) {
            // An exception leaves idVendor unset and reports failure after logging.
            response.setSuccess(false);
            logger.error(e.getMessage(), e);
            return response;
        }
    }
}
