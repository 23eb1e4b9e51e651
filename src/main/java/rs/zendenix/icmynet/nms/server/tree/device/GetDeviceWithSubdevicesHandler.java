/*
 * Answers a request for one device. It loads the device through a DeviceManagerImpl bound to the
 * caller's EntityManager and converts it with a DeviceNodeFactory into the DeviceNode that the
 * response carries. Any exception from the lookup or the conversion is logged and turned into a
 * response with success false and no device set, so the caller never sees it thrown.
 */
package rs.zendenix.icmynet.nms.server.tree.device;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.device.GetDeviceWithSubdevicesCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.device.GetDeviceWithSubdevicesResponse;
import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.nms.server.tree.node.DeviceNodeFactory;
import rs.zendenix.icmynet.view.framework.server.rpc.EmCommandHandler;

public class GetDeviceWithSubdevicesHandler
		extends EmCommandHandler<GetDeviceWithSubdevicesCommand, GetDeviceWithSubdevicesResponse> {

	private static final Logger logger = LogManager.getLogger(GetDeviceWithSubdevicesHandler.class);

	public Class<GetDeviceWithSubdevicesCommand> getCommandClass() {
		return GetDeviceWithSubdevicesCommand.class;
	}

	@Override
	public GetDeviceWithSubdevicesResponse handle(EntityManager em, GetDeviceWithSubdevicesCommand command) {
		GetDeviceWithSubdevicesResponse response = new GetDeviceWithSubdevicesResponse();

		try {
			DeviceManagerImpl deviceManager = new DeviceManagerImpl();
			deviceManager.setEm(em);
			// The factory is obtained with false here, as in the untagged-devices handler, while
			// the devices-for-tag handler passes true.
			DeviceNodeFactory deviceNodeFactory = DeviceNodeFactory.get(false);

			// No transaction is begun, since the handler only reads through the EntityManager it
			// was given.
			Device device = deviceManager.findDeviceById(command.getDeviceId());
			DeviceNode deviceNode = deviceNodeFactory.from(device);

			// The device is set before the success flag, so a response with success true always
			// carries the factory's result.
			response.setDevice(deviceNode);
			response.setSuccess(true);
			return response;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			response.setSuccess(false);
			return response;
		}
	}

}
