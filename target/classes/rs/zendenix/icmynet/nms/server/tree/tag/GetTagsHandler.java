package rs.zendenix.icmynet.nms.server.tree.tag;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.manager.device.TagManagerImpl;
import rs.zendenix.icmynet.model.device.Tag;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.tag.GetTagsCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.tag.GetTagsResponse;
import rs.zendenix.icmynet.view.commons.tree.TagNode;
import rs.zendenix.icmynet.view.framework.server.rpc.EmCommandHandler;

/**
 * Supplies the tag level of the tree: one node per tag on the network. It also sets a flag saying
 * whether any network device has no tag.
 */
public class GetTagsHandler extends EmCommandHandler<GetTagsCommand, GetTagsResponse> {

	private static final Logger logger = LogManager.getLogger(GetTagsHandler.class);

	public Class<GetTagsCommand> getCommandClass() {
		return GetTagsCommand.class;
	}

	@Override
	public GetTagsResponse handle(EntityManager em, GetTagsCommand command) {
		GetTagsResponse response = new GetTagsResponse();

		try {
			List<TagNode> tagsNodeList = getTagsOnNetwork(em);
			// Tags are set before the untagged check runs. If that check throws, the response
			// already holds tags but reports success false.
			response.setTags((List) JpaUtils.removeProxiesFor(tagsNodeList));
			boolean untaggedDevicesExists = untaggedDevicesExists(em);
			response.setUntaggedDevicesExists(untaggedDevicesExists);
			response.setSuccess(true);
			return response;
		} catch (Exception e) {
			response.setSuccess(false);
			logger.error(e.getMessage(), e);
			return response;
		}
	}

	/**
	 * Loads the full list of untagged devices only to test whether it is empty. This is the same
	 * query GetUntaggedDevicesHandler returns.
	 */
	private boolean untaggedDevicesExists(EntityManager em) {
		DeviceManagerImpl deviceManager = new DeviceManagerImpl();
		deviceManager.setEm(em);
		return !deviceManager.findDevicesOnNetworkWithoutTag().isEmpty();
	}

	private List<TagNode> getTagsOnNetwork(EntityManager em) {
		TagManagerImpl tagManager = new TagManagerImpl();
		tagManager.setEm(em);

		List<Tag> tags = tagManager.findAllTagsOnNetwork();
		List<TagNode> tagNodeList = new ArrayList<>();
		for (Tag tag : tags) {
			tagNodeList.add(new TagNode(tag.getId(), tag.getName()));
		}
		return tagNodeList;
	}

}
