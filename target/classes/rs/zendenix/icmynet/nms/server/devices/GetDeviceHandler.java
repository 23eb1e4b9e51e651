package rs.zendenix.icmynet.nms.server.devices;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.GetDeviceCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.GetDeviceResponse;
import rs.zendenix.icmynet.view.framework.server.rpc.EmCommandHandler;

public class GetDeviceHandler
        extends EmCommandHandler<GetDeviceCommand, GetDeviceResponse> {

    private final static Logger logger = LogManager.getLogger(GetDeviceHandler.class);

    public Class<GetDeviceCommand> getCommandClass() {
        return GetDeviceCommand.class;
    }

    @Override
    public GetDeviceResponse handle(EntityManager em, GetDeviceCommand command) {
        GetDeviceResponse response = new GetDeviceResponse();

        try {
            DeviceManagerImpl deviceManager = new DeviceManagerImpl();
            deviceManager.setEm(em);
            Device foundDevice = deviceManager.findDeviceById(command.getDeviceId());
            foundDevice.getTags().size();
            for (DeviceType dt : foundDevice.getDeviceTypes()) {
                dt.getProperties(); //initialize properties for DeviceType
            }
            foundDevice.getPropertyList(); // initialize properties specific to Device

            response.setDevice((Device) JpaUtils.removeProxiesFor(foundDevice));
            response.setSuccess(true);

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            response.setSuccess(false);
        }

        return response;
    }
}
