/*
 * Reports the names of the tags attached to one device. The device is loaded through
 * DeviceManagerImpl and its tag collection is read directly. A successful response always carries
 * a non-null list, which is empty when there is nothing to report. Exceptions are logged and give
 * success false.
 */
package rs.zendenix.icmynet.nms.server.tree.tag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Tag;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.tag.GetTagsForDeviceCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.tag.GetTagsForDeviceResponse;
import rs.zendenix.icmynet.view.framework.server.rpc.EmCommandHandler;

public class GetTagsForDeviceHandler extends EmCommandHandler<GetTagsForDeviceCommand, GetTagsForDeviceResponse> {

	private static final Logger logger = LogManager.getLogger(GetTagsForDeviceHandler.class);

	public Class<GetTagsForDeviceCommand> getCommandClass() {
		return GetTagsForDeviceCommand.class;
	}

	@Override
	public GetTagsForDeviceResponse handle(EntityManager em, GetTagsForDeviceCommand command) {
		GetTagsForDeviceResponse response = new GetTagsForDeviceResponse();

		try {
			DeviceManagerImpl deviceManager = new DeviceManagerImpl();
			deviceManager.setEm(em);

			List<String> tagStrings = new ArrayList<>();
			Device device = deviceManager.findDeviceById(command.getDeviceId());
			// A missing device, a null tag collection and an empty one all fall to the else
			// branch, so each yields an empty list with success true rather than a failure.
			if (device != null && device.getTags() != null && !device.getTags().isEmpty()) {
				// Names are added in the collection's iteration order; a device tagged core and
				// edge gives the list [core, edge].
				for (Tag tag : device.getTags()) {
					tagStrings.add(tag.getName());
				}
				response.setTags(tagStrings);
			} else {
				// Collections.emptyList is immutable, so a caller that wants to add to the
				// returned list must copy it first.
				response.setTags(Collections.emptyList());
			}

			response.setSuccess(true);
			return response;
		} catch (Exception e) {
			response.setSuccess(false);
			logger.error(e.getMessage(), e);
			return response;
		}
	}

}
