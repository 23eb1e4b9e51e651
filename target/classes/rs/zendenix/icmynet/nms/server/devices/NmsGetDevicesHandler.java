package rs.zendenix.icmynet.nms.server.devices;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.device.DeviceManager;
import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.GetDevicesCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.GetDevicesResponse;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class NmsGetDevicesHandler implements CommandHandler<GetDevicesCommand, GetDevicesResponse> {

    public Class<GetDevicesCommand> getCommandClass() {
        return GetDevicesCommand.class;
    }

    @Override
    public GetDevicesResponse handle(GetDevicesCommand command) {
        GetDevicesResponse response = new GetDevicesResponse();
        response.setSuccess(false);

        EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
        try {
            DeviceManager deviceManager = new DeviceManagerImpl();
            deviceManager.setEm(em);
            response.setList(JpaUtils.removeProxiesFor(deviceManager.findAllDevicesOnNetworkWithSubdevices()));
            response.setSuccess(true);
        } finally {
            em.close();
        }

        return response;
    }
}
