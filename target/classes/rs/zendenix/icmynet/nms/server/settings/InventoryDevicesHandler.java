package rs.zendenix.icmynet.nms.server.settings;

import java.util.List;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.device.DeviceManager;
import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.inventories.InventoryDevicesCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.inventories.InventoryDevicesResponse;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

/**
 * Inventory devices handler.
 */
public class InventoryDevicesHandler implements CommandHandler<InventoryDevicesCommand, InventoryDevicesResponse> {

    private DeviceManager deviceManager;

    public Class<InventoryDevicesCommand> getCommandClass() {
        return InventoryDevicesCommand.class;
    }

    @Override
    public InventoryDevicesResponse handle(InventoryDevicesCommand command) {
        InventoryDevicesResponse response = new InventoryDevicesResponse();
        response.setSuccess(false);

        EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
        deviceManager = new DeviceManagerImpl();
        deviceManager.setEm(em);

        try {
            switch (command.getCommandType()) {
                case GET: {
                    List<Device> deviceList = deviceManager.findAllDevicesFromInventory();
                    for (Device device : deviceList) {
                        device.getPropertyList(); // load
                        for(DeviceType deviceType: device.getDeviceTypes()) { // load
                            deviceType.getProperties();
                        }
                    }
                    response.setDeviceList(JpaUtils.removeProxiesFor(deviceList));
                    response.setSuccess(true);
                    break;
                }
                default: {
                    response.setSuccess(false);
                    response.setMessage("Unknown command!");
                    break;
                }
            }
        } catch (Exception e) {
            if(em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            response.setSuccess(false);
            response.setMessage(e.getLocalizedMessage());
        } finally {
            em.close();
        }

        return response;
    }

}
