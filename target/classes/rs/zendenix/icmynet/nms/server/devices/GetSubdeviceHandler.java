package rs.zendenix.icmynet.nms.server.devices;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.GetSubdeviceCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.GetSubdeviceResponse;
import rs.zendenix.icmynet.view.framework.server.rpc.EmCommandHandler;

public class GetSubdeviceHandler
        extends EmCommandHandler<GetSubdeviceCommand, GetSubdeviceResponse> {

    private final static Logger logger = LogManager.getLogger(GetSubdeviceHandler.class);

    public Class<GetSubdeviceCommand> getCommandClass() {
        return GetSubdeviceCommand.class;
    }

    @Override
    public GetSubdeviceResponse handle(EntityManager em, GetSubdeviceCommand command) {
        GetSubdeviceResponse response = new GetSubdeviceResponse();

        try {
            DeviceManagerImpl deviceManager = new DeviceManagerImpl();
            deviceManager.setEm(em);
            Subdevice foundSubdevice = deviceManager.findSubdeviceById(command.getSubdeviceId());
            response.setSubdevice((Subdevice) JpaUtils.removeProxiesFor(foundSubdevice));
            response.setSuccess(true);

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            response.setSuccess(false);
        }

        return response;
    }
}
