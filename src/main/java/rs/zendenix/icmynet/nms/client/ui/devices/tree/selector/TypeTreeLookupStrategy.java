package rs.zendenix.icmynet.nms.client.ui.devices.tree.selector;

import java.util.List;

import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.type.GetTypesForDeviceCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.type.GetTypesForDeviceResponse;
import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.DeviceTypeNode;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.NmsRootNode;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.selector.AsyncLoaderCallback;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

/**
 * An implementation of NMSTreeLookupStrategy which looks for Device or
 * Component nodes matching for a given deviceId assuming the tree is grouped by
 * Device Types.
 */
public class TypeTreeLookupStrategy extends NMSTreeLookupStrategy {
	/**
	 * These are cached per instance for the device of the last successful fetch.
	 */
	private boolean areTypesFetched = false;
	private List<Long> typeIds;
	private Long typesDeviceId;

	@Override
	public TreeNodeInfo lookup(TreeNodeInfo node, final Long id,
			AsyncLoaderCallback async) {
		// Lookup can start at the root or at a type node, and both need the type ids before
		// searching.
		if ((node.getUserObject() instanceof NmsRootNode)
				|| (node.getUserObject() instanceof DeviceTypeNode)) {
			if (!areTypesFetched || (id == null ? typesDeviceId != null
					: !id.equals(typesDeviceId))) {
				getSelector().setWaitToLoad(true);
				fetchTypeIds(id, async); // fetch type ids, and then recover
				return null;
			}

			// Type ids are known. Search the device types of the device for
			// the device node.
			if ((typeIds != null) && !typeIds.isEmpty()) {
				// A null or empty type list returns null at line 308 without requesting any
				// loading.
				return findDeviceNode(node, typeIds, id, async);
			}
		} else if (node.getUserObject() instanceof DeviceNode) {
			// We have Device node. Find its Subdevice counterpart and return it
			// The parent node is Device type node, and later on can proceed
			// with client initiated action (commands etc.)
			return findSubdeviceNode(node, id, async);
		}

		return null;
	}

	private void fetchTypeIds(final Long id, final AsyncLoaderCallback async) {
		GetTypesForDeviceCommand cmd = new GetTypesForDeviceCommand(
				Framework.getSession("nms"));

		cmd.setDeviceId(id);

		Framework.execute(cmd,
				new ServiceResponse<GetTypesForDeviceResponse>() {
					@Override
					public void onResponse(GetTypesForDeviceResponse result) {
						typeIds = result.getTypeIds();
						typesDeviceId = id;
						areTypesFetched = true;
						getSelector().setWaitToLoad(false);
						getSelector().performSelection(); // recover the selection on
					    // that new node
					}

					@Override
					public void onFailure(Throwable caught) {
						super.onFailure(caught);
						getSelector().setWaitToLoad(false);
					}
				});
	}

	private TreeNodeInfo findDeviceNode(TreeNodeInfo node, List<Long> types,
			Long idDevice, AsyncLoaderCallback async) {
		// Type nodes may be nested. The method descends through them until it reaches device
		// nodes.
		if ((node.getChildren() != null) && !node.getChildren().isEmpty()) {
			for (TreeNodeInfo childNode : node.getChildren()) {
				if (childNode.getUserObject() instanceof DeviceTypeNode) {					
					if (types.contains(((DeviceTypeNode) childNode
							.getUserObject()).getIdDeviceType())) {
						// Only the first child type node whose id is in the list is searched. Its
						// result, including null, is returned without trying sibling type nodes.
						return findDeviceNode(childNode, types, idDevice, async);
					}
				} else if (childNode.getUserObject() instanceof DeviceNode) {
					if (((DeviceNode) childNode.getUserObject()).getIdDevice()
							.equals(idDevice)) {
						return childNode;
					}
				}
			}
			
			return null;	
		} else {
			// Node is not loaded. Wait for callback.
			async.onModelLoading(node);
			
			return null;
		}
	}
}
