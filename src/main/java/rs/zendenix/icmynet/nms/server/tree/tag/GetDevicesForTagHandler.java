/*
 * Returns the devices that carry a given tag, as DeviceNodes. The tag is loaded by id with em.find
 * and handed to DeviceManagerImpl.findDevicesOnNetworkByTag. The resulting devices are converted
 * as one list by a DeviceNodeFactory. Exceptions are logged, and the response is marked
 * unsuccessful with no device list set.
 */
package rs.zendenix.icmynet.nms.server.tree.tag;

import java.util.List;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Tag;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.tag.GetDevicesForTagCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.tag.GetDevicesForTagResponse;
import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.nms.server.tree.node.DeviceNodeFactory;
import rs.zendenix.icmynet.view.framework.server.rpc.EmCommandHandler;

public class GetDevicesForTagHandler extends EmCommandHandler<GetDevicesForTagCommand, GetDevicesForTagResponse> {

	private static final Logger logger = LogManager.getLogger(GetDevicesForTagHandler.class);

	public Class<GetDevicesForTagCommand> getCommandClass() {
		return GetDevicesForTagCommand.class;
	}

	@Override
	public GetDevicesForTagResponse handle(EntityManager em, GetDevicesForTagCommand command) {
		GetDevicesForTagResponse response = new GetDevicesForTagResponse();

		try {
			// JPA find gives null when no tag has this id, and that null is passed on to the
			// device query as it is.
			Tag tag = em.find(Tag.class, command.getTagId());
			DeviceManagerImpl deviceManager = new DeviceManagerImpl();
			deviceManager.setEm(em);
			// Unlike the single-device and untagged-devices handlers, this one asks the factory
			// with true.
			DeviceNodeFactory deviceNodeFactory = DeviceNodeFactory.get(true);

			List<Device> devices = deviceManager.findDevicesOnNetworkByTag(tag);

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
