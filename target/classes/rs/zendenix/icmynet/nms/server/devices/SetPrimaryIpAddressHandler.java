package rs.zendenix.icmynet.nms.server.devices;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.device.DeviceManager;
import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.SetPrimaryIpAddressCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.SetPrimaryIpAddressResponse;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class SetPrimaryIpAddressHandler implements
		CommandHandler<SetPrimaryIpAddressCommand, SetPrimaryIpAddressResponse> {
	private static Logger logger = LogManager.getLogger(SetPrimaryIpAddressHandler.class);

	public Class<SetPrimaryIpAddressCommand> getCommandClass() {
		return SetPrimaryIpAddressCommand.class;
	}

	@Override
	public SetPrimaryIpAddressResponse handle(SetPrimaryIpAddressCommand cmd) {
		SetPrimaryIpAddressResponse response = new SetPrimaryIpAddressResponse();
		// The response starts as failed and is marked successful only after the commit, so every
		// exception path reports failure.
		response.setSuccess(false);
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		try {
			em.getTransaction().begin();

			// find changed device
			DeviceManager deviceManager = new DeviceManagerImpl();
			deviceManager.setEm(em);
			Device device = deviceManager.findDeviceById(cmd.getDeviceId());
			// set new primary ip address
			device.setIpAddress(deviceManager.calculateIpAddresses(cmd.getIpAddress()));
			device = deviceManager.storeEntity(device);
			// before sending response remove proxies
			response.setDevice(JpaUtils.removeProxiesFor(device));

			// The commit runs after the detached device is already on the response; if the commit
			// throws, the catch clears that device so uncommitted state is never returned.
			em.getTransaction().commit();
			response.setSuccess(true);
		} catch (Exception e) {
			// Rollback is only attempted while the transaction is still active, because a failure
			// inside commit may already have ended it.
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			response.setDevice(null);
			response.setMessage("Error while setting new primary address for device: "
					+ cmd.getDeviceDisplayName());
			logger.error(response.getMessage(), e);
			return response;
		} finally {
			// The entity manager is closed on every path, including the early return from the
			// catch.
			em.close();
		}
		return response;
	}
}
