/*
 * Returns the devices on the network that have no tag, as DeviceNodes. It uses the same
 * findDevicesOnNetworkWithoutTag query that the tags handler reduces to a flag. Here the devices
 * are kept and converted as one list by a DeviceNodeFactory obtained with false. Exceptions are
 * logged and yield success false with no device list set.
 */
package rs.zendenix.icmynet.nms.server.tree.tag;

import java.util.List;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.tag.GetUntaggedDevicesCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.tag.GetUntaggedDevicesResponse;
import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.nms.server.tree.node.DeviceNodeFactory;
import rs.zendenix.icmynet.view.framework.server.rpc.EmCommandHandler;

public class GetUntaggedDevicesHandler
		extends EmCommandHandler<GetUntaggedDevicesCommand, GetUntaggedDevicesResponse> {

	private static final Logger logger = LogManager.getLogger(GetUntaggedDevicesHandler.class);

	public Class<GetUntaggedDevicesCommand> getCommandClass() {
		return GetUntaggedDevicesCommand.class;
	}

	@Override
	public GetUntaggedDevicesResponse handle(EntityManager em, GetUntaggedDevicesCommand command) {
		GetUntaggedDevicesResponse response = new GetUntaggedDevicesResponse();

		try {
			DeviceManagerImpl deviceManager = new DeviceManagerImpl();
			deviceManager.setEm(em);
			DeviceNodeFactory deviceNodeFactory = DeviceNodeFactory.get(false);

			// An empty result is passed to the factory as it is; the handler does not treat it as
			// a special case.
			List<Device> devices = deviceManager.findDevicesOnNetworkWithoutTag();

			List<DeviceNode> deviceNodes = deviceNodeFactory.from(devices);

			response.setDevices(deviceNodes);
			response.setSuccess(true);
			return response;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			response.setSuccess(false);
			return response;
		}
	}

}
