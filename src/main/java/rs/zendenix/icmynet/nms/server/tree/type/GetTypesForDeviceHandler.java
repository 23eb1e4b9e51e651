/*
 * Reports the ids of the device types assigned to one device, so the client can place that device
 * under the type tree. A missing device and a device with no types both give an empty id list with
 * success true; only an exception gives success false.
 */
package rs.zendenix.icmynet.nms.server.tree.type;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.type.GetTypesForDeviceCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.type.GetTypesForDeviceResponse;
import rs.zendenix.icmynet.view.framework.server.rpc.EmCommandHandler;

public class GetTypesForDeviceHandler extends EmCommandHandler<GetTypesForDeviceCommand, GetTypesForDeviceResponse> {
    private static final Logger logger = LogManager.getLogger(GetTypesForDeviceHandler.class);

    public Class<GetTypesForDeviceCommand> getCommandClass() {
        return GetTypesForDeviceCommand.class;
    }

    @Override
    public GetTypesForDeviceResponse handle(EntityManager em, GetTypesForDeviceCommand command) {
        GetTypesForDeviceResponse response = new GetTypesForDeviceResponse();

        try {
            DeviceManagerImpl deviceManager = new DeviceManagerImpl();
            deviceManager.setEm(em);

            List<Long> typeIds = new ArrayList<>();
            Device device = deviceManager.findDeviceById(command.getDeviceId());
            // The null checks cover a missing device and a null type collection. Ids are added in
            // the collection's iteration order, one per type entry.
            if (device != null && device.getDeviceTypes() != null && !device.getDeviceTypes().isEmpty()) {
                for (DeviceType type : device.getDeviceTypes()) {
                    typeIds.add(type.getId());
                }
                response.setTypeIds(typeIds);
            } else {
                response.setTypeIds(Collections.emptyList());
            }

            response.setSuccess(true);
            return response;
        } catch (Exception e) {
            // An exception leaves typeIds unset on the response and reports failure after logging
            // it.
            response.setSuccess(false);
            logger.error(e.getMessage(), e);
            return response;
        }
    }
}
