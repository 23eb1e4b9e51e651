package rs.zendenix.icmynet.nms.server.settings;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.device.DeviceManager;
import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.inventories.InventoryDevicesSetCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.inventories.InventoryDevicesSetResponse;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureMethod;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

/**
 * Inventory devices set handler.
 */
public class InventoryDevicesSetHandler implements CommandHandler<InventoryDevicesSetCommand, InventoryDevicesSetResponse> {

	private DeviceManager deviceManager;

	public Class<InventoryDevicesSetCommand> getCommandClass() {
		return InventoryDevicesSetCommand.class;
	}

	@Override
	@SecureMethod(SecurityLevel.WRITE)
	public InventoryDevicesSetResponse handle(InventoryDevicesSetCommand command) {
		InventoryDevicesSetResponse response = new InventoryDevicesSetResponse();
		response.setSuccess(false);

		EntityManager em =  EntityManagerProvider.empInstance.getEmf().createEntityManager();
        deviceManager = new DeviceManagerImpl();
        deviceManager.setEm(em);

        try {

			switch (command.getCommandType()) {
				case INSERT: {
					em.getTransaction().begin();
					// validate
					validateDevice(command.getDevice());
					// save
					Device device = deviceManager.saveDeviceWithProperties(command.getDevice(), command.getDevice().getPropertyList());
					em.getTransaction().commit();
					response.setDevice(JpaUtils.removeProxiesFor(device));
					response.setSuccess(true);
					response.setMessage("Device \"" + device.getName() + "\" is successfully added.");
					break;
				}
				case UPDATE: {
					em.getTransaction().begin();
					// validate
					validateDevice(command.getDevice());
					// update
					Device device = deviceManager.saveDeviceWithProperties(command.getDevice(), command.getDevice().getPropertyList());
					em.getTransaction().commit();
					response.setDevice(JpaUtils.removeProxiesFor(device));
					response.setSuccess(true);
					response.setMessage("Device \"" + device.getName() + "\" is successfully edited.");
					break;
				}
				case DELETE: {
					Device device = em.find(Device.class, command.getDevice().getId());
					em.getTransaction().begin();
					deviceManager.deleteEntity(device);
					em.getTransaction().commit();
					response.setSuccess(true);
					response.setMessage("Device \"" + device.getName() + "\" is successfully removed.");
					break;
				}
				default:
					response.setSuccess(false);
					response.setMessage("Unknown command!");
					break;
			}
        	
        } catch (Exception e) {
        	if (em.getTransaction().isActive()) {
        		em.getTransaction().rollback();
        	}
        	response.setSuccess(false);
        	response.setMessage(e.getLocalizedMessage());
        } finally {
        	em.close();
        }

		return response;
	}

	public void validateDevice(Device device) throws Exception {
		if(device.getName() == null) {
			throw new Exception("Device name is empty");
		}
		if(device.getDeviceTypes() == null || device.getDeviceTypes().isEmpty()) {
			throw new Exception("Device type is not selected");
		}
	}

}
