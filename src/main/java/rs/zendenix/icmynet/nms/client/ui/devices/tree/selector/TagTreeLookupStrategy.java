package rs.zendenix.icmynet.nms.client.ui.devices.tree.selector;

import java.util.List;

import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.tag.GetTagsForDeviceCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.tag.GetTagsForDeviceResponse;
import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.NmsRootNode;
import rs.zendenix.icmynet.view.commons.tree.TagNode;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.UntaggedNode;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.selector.AsyncLoaderCallback;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

/**
 * An implementation of NMSTreeLookupStrategy which looks for Device or
 * Component nodes matching for a given deviceId assuming the tree is grouped by
 * tags.
 */
public class TagTreeLookupStrategy extends NMSTreeLookupStrategy {
	/**
	 * These are cached per strategy instance. Later lookups at the root reuse that tag list
	 * while they look for the same device.
	 */
	private boolean areTagsFetched = false;
	private List<String> tags;
	private Long tagsDeviceId;

	@Override
	public TreeNodeInfo lookup(TreeNodeInfo node, final Long id,
			AsyncLoaderCallback async) {
		Object userObject = node.getUserObject();

		if (userObject instanceof NmsRootNode) {
			// We need to fetch the tags for a given device here; when the
			// tags are returned asynchroniously, then we will
			// be able to perform the lookup further.
			// Until then the selector waits for the tags.
			if (!areTagsFetched || (id == null ? tagsDeviceId != null
					: !id.equals(tagsDeviceId))) {
				// The selector is told to wait so it does not finish the selection while the tag
				// request is still outstanding.
				getSelector().setWaitToLoad(true);
				fetchTags(id, async); // fetch tags, and then recover
				return null;
			}

			// Root node. If tree is not loaded or does not has children, make
			// callback request.
			List<TreeNodeInfo> children = node.getChildren();

			// The root must have children loaded before a tag node can be matched. Otherwise
			// loading is requested and null is returned.
			if ((children != null) && !children.isEmpty()) {
				// Tags have been fetched. Return the tag-device node.
				return findTagAndDeviceNode(node, tags, id, async);
			} else {
				async.onModelLoading(node);
				
				return null;
			}
		}else if ((userObject instanceof TagNode) || (userObject instanceof UntaggedNode)) {			
			// Current tag node is found. We now need to pick
			// from the submenu.
			return findDeviceNode(node, id, async);
		} else if (userObject instanceof DeviceNode) {
			// We have Device node. Find its Subdevice counterpart and return it.
			// The parent node is Subdevice type node, and later on can proceed
			// with client initiated action (commands etc.)
			return findSubdeviceNode(node, id, async);
		} else {
			return null;
		}
	}

	private void fetchTags(final Long id, final AsyncLoaderCallback async) {
		GetTagsForDeviceCommand cmd = new GetTagsForDeviceCommand(
				Framework.getSession("nms"));

		cmd.setDeviceId(id);

		Framework.execute(cmd, new ServiceResponse<GetTagsForDeviceResponse>() {
			@Override
			public void onResponse(GetTagsForDeviceResponse result) {
				// The tags are stored before the flag is set, and performSelection runs last, so
				// the re-run lookup passes the fetch branch and sees the tags.
				tags = result.getTags();
				tagsDeviceId = id;
				areTagsFetched = true;
				getSelector().setWaitToLoad(false);
				getSelector().performSelection(); // recover the selection on
				                                  // that new node
			}

			@Override
			public void onFailure(Throwable caught) {
				// On failure the flag stays false, so the next lookup at the root fetches again.
				super.onFailure(caught);
				getSelector().setWaitToLoad(false);
			}
		});
	}

	private TreeNodeInfo findTagAndDeviceNode(TreeNodeInfo tagRoot,
			List<String> tags, Long idDevice, AsyncLoaderCallback async) {
		// The first tag node, in child order, whose name is in the device's tags decides the
		// branch. A device with several tags resolves under that node only.
		for (TreeNodeInfo node : tagRoot.getChildren()) {
			Object userObject = node.getUserObject();

			// A null or empty tag list skips every TagNode and selects only the UntaggedNode.
			if ((userObject instanceof TagNode) && (tags != null)) {
				if (tags.contains(((TagNode) userObject).getName())) {
					// Tag is found in the given tag set, we need to find the
					// device.
					if ((node.getChildren() != null)
							&& !node.getChildren().isEmpty()) {
						return findDeviceNode(node, idDevice, async);
					} else {
						// The search stops at the first matching tag without children rather than
						// trying the remaining tag nodes.
						async.onModelLoading(node);						
						return null; // We have no children--not loaded. 
						// Perform lookup after TreeModel data is loaded. 
					}
				}
			} else if ((userObject instanceof UntaggedNode)
					&& ((tags == null) || tags.isEmpty())) {
				// Device has no tags, look under the untagged node
				if ((node.getChildren() != null)
						&& !node.getChildren().isEmpty()) {
					return findDeviceNode(node, idDevice, async);
				} else {
					async.onModelLoading(node);
					return null;
				}
			}
		}

		return null;
	}

	private TreeNodeInfo findDeviceNode(TreeNodeInfo tag, Long idDevice,
			AsyncLoaderCallback async) {
		for (TreeNodeInfo device : tag.getChildren()) {
			// Every child of a tag or untagged node is assumed to carry a DeviceNode.
			if (((DeviceNode) device.getUserObject()).getIdDevice().equals(
					idDevice)) {
				return device;
			}
		}

		return null;
	}
}
