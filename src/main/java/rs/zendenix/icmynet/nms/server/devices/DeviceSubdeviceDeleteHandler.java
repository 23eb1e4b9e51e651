/*
 * Deletes devices or subdevices named by a client command, using a fresh entity manager that is
 * closed on every path. Before each delete, the owning device ID is registered with
 * DevicesInDiscovery, and it is removed afterwards; the finally block releases any ID still
 * registered when a delete throws. Subdevices find their device by walking parent links. Any
 * failure is reported in the response message instead of being thrown.
 */
package rs.zendenix.icmynet.nms.server.devices;

import javax.persistence.EntityManager;

import org.apache.log4j.Logger;

import rs.zendenix.icmynet.jobs.server.bridge.discovery.utility.DevicesInDiscovery;
import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.device.DeviceManager;
import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DeviceSubdeviceDeleteCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DeviceSubdeviceDeleteResponse;
import rs.zendenix.icmynet.nms.shared.DeviceSubdeviceDeleteContent;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class DeviceSubdeviceDeleteHandler implements
		CommandHandler<DeviceSubdeviceDeleteCommand, DeviceSubdeviceDeleteResponse> {

	private static Logger logger = Logger.getLogger(DeviceSubdeviceDeleteHandler.class);

	public Class<DeviceSubdeviceDeleteCommand> getCommandClass() {
		return DeviceSubdeviceDeleteCommand.class;
	}

	@Override
	public DeviceSubdeviceDeleteResponse handle(final DeviceSubdeviceDeleteCommand cmd) {
		DeviceSubdeviceDeleteResponse response = new DeviceSubdeviceDeleteResponse();
		// Starts as failure, so success is set only after every ID has been processed.
		response.setSuccess(false);

		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		// Holds the ID currently marked busy; it is non-null only between add and remove, so
		// finally knows what to release.
		Long busyDevice = null;
		try {
			DeviceManager devMngr = new DeviceManagerImpl();
			devMngr.setEm(em);
			devMngr.setUseNativeSql(true);

			logger.debug("Delete " + cmd.getContent() + " with ID(s) " + cmd.getIdentifiers().toString());

			if (DeviceSubdeviceDeleteContent.DEVICE.equals(cmd.getContent())) {
				for (Long id : cmd.getIdentifiers()) {
					Device device = em.find(Device.class, id);
					if (device != null) {
						// An exporter-type device stops the whole request at the first such
						// device.
						if ( device.isDeviceTypeExporter())
							throw new Exception("Can not delete device \""+device.getName()+"\" of netflow exporter device type.");
						
						// mark the device as busy so discovery leaves it alone while it is deleted
						busyDevice = device.getId();
						DevicesInDiscovery.instance().addDevice(busyDevice);
						devMngr.deleteEntity(device);
						DevicesInDiscovery.instance().removeDevice(busyDevice);
						busyDevice = null;
					}
				}
			} else {
				for (Long id : cmd.getIdentifiers()) {
					Subdevice subdevice = em.find(Subdevice.class, id);
					if (subdevice != null) {
						// A subdevice with no device anywhere up its parent chain is deleted
						// without being marked busy.
						busyDevice = getDeviceFromSubdevice(subdevice);
						if (busyDevice != null) 
							DevicesInDiscovery.instance().addDevice(busyDevice);
						devMngr.deleteEntity(subdevice);
						if (busyDevice != null)
							DevicesInDiscovery.instance().removeDevice(busyDevice);
						busyDevice = null;
					}
				}
			}
			response.setSuccess(true);

		} catch (Exception e) {
			// Rolls back only if a transaction is still open.
			if (em.getTransaction().isActive())
				em.getTransaction().rollback();
			logger.error("Could not delete device/subdevice - " + e.getMessage(), e);
			response.setSuccess(false);
			response.setMessage(e.getMessage());
		}
		finally {
			if (busyDevice!=null)
				DevicesInDiscovery.instance().removeDevice(busyDevice);
			em.close();
		}
		return response;
	}
	
	/**
	 * Climbs parent links until a subdevice with a device is found; returns null when the chain
	 * ends without one.
	 */
	private Long getDeviceFromSubdevice(Subdevice subdevice) {
		if (subdevice.getDevice()!=null) {
			return subdevice.getDevice().getId();
		} else if (subdevice.getParent()!=null) {
			return getDeviceFromSubdevice(subdevice.getParent());
		}
		return null;
	}
}
