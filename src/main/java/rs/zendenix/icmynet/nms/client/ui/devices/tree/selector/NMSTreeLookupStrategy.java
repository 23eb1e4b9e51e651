package rs.zendenix.icmynet.nms.client.ui.devices.tree.selector;

import java.util.List;

import rs.zendenix.icmynet.nms.client.ui.devices.tree.NMSTreeGrouping;
import rs.zendenix.icmynet.nms.client.settings.tree.SubdeviceNode;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.selector.AsyncLoaderCallback;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.selector.LookupStrategy;

/**
 * An abstract class representing a strategy for recursive lookup of a tree node
 * for a current device in the tree (displays device node, vendor node, etc).
 * Provides a static factory method to instantiate one of for given grouping of
 * the tree.
 */
public abstract class NMSTreeLookupStrategy extends LookupStrategy {
	/**
	 * Lookup strategy for tree selection should be provided by a factory method
	 * for a given vendor-type-tag NMSTreeGrouping.
	 * 
	 * @param info
	 *            the node to perform lookup on
	 * @param id
	 *            id of the device to perform lookup for
	 * @param asyncLoaderCallback
	 *            callback notified when a node still has to be loaded
	 * @return the located TreeNodeInfo object for the specified node
	 */
	public abstract TreeNodeInfo lookup(TreeNodeInfo info, Long id,
			AsyncLoaderCallback asyncLoaderCallback);

	/**
	 * Pick an appropriate strategy for the given grouping. The caller needs to
	 * provide the grouping of the tree so that appropriate strategy can be
	 * applied, devices data can be fetched and located in a given tree.
	 * 
	 * @param treeGrouping
	 *            the {@link NMSTreeGrouping} that has to match the tree to which
	 *            selection is applied to
	 * @return a {@link NMSTreeLookupStrategy} according to a specified {@link
	 *         NMSTreeGrouping} value
	 * @throws IllegalArgumentException
	 *             if the grouping is not supported
	 */
	public static NMSTreeLookupStrategy forGrouping(NMSTreeGrouping treeGrouping) {
		// A null grouping throws NullPointerException when the switch unboxes it, before the
		// default branch is reached.
		switch (treeGrouping) {
		case VENDOR:
			return new VendorTreeLookupStrategy();
		case TYPE:
			return new TypeTreeLookupStrategy();
		case TAG:
			return new TagTreeLookupStrategy();
		default:
			throw new IllegalArgumentException("Unsupported grouping type: "
					+ treeGrouping.name());
		}
	}

	/**
	 * Performs recursive lookup below the given node, trying to locate the
	 * subdevice node with the given id. If the node has no children loaded yet,
	 * model loading is requested through the callback and null is returned.
	 * 
	 * @param node
	 *            root of the searched tree (node of the tree strucure)
	 * @param id
	 *            id of the subdevice to be found.
	 * @param async
	 *            callback notified when the node still has to be loaded
	 * @return TreeNodeInfo object, result of search, or null if no such
	 *         subdevice is found
	 */
	protected TreeNodeInfo findSubdeviceNode(TreeNodeInfo node, Long id,
			AsyncLoaderCallback async) {
		// The method returns null in two cases: the subtree is not loaded yet (loading has then
		// been requested through the callback) or the id is not below it.
		List<TreeNodeInfo> children = node.getChildren();

		if ((children != null) && !children.isEmpty()) {
			// recursive search for each of SubdeviceTypeNode/DeviceNode
			for (TreeNodeInfo subdeviceType : children) {
				// Children are searched in list order, and the first match found depth-first wins.
				TreeNodeInfo child = searchSubdeviceNodeChildren(subdeviceType,
						id, async);

				if (child != null) {
					return child;
				}
			}
		} else {
			// Children not loaded yet, request loading.
			async.onModelLoading(node);

			// Nothing below an unloaded node can be searched, so the selector is expected to call
			// lookup again once the model arrives.
			return null;
		}

		return null;
	}

	/*
	 * Recursive helper method to walk through the tree constructed of hierarchy
	 * grouped by Subdevices. This is just a local recursive method.
	 */
	private TreeNodeInfo searchSubdeviceNodeChildren(
			TreeNodeInfo subdeviceType_node, Long id,
			AsyncLoaderCallback async) {
		// Every node below a grouping child is expected to carry a SubdeviceNode. Any other user
		// object fails the cast with ClassCastException.
		for (TreeNodeInfo subdevice : subdeviceType_node.getChildren()) {
			if (((SubdeviceNode) subdevice.getUserObject()).getIdSubdevice()
					.equals(id)) {
				// the subdevice node we are searching for has been found
				return subdevice;
			} else {
				// Recursion depth follows the subdevice nesting, and a leaf returns null because
				// its child loop runs zero times.
				TreeNodeInfo child = searchSubdeviceNodeChildren(subdevice, id,
						async);

				if (child != null) {
					// the subdevice node we are searching for has been found
					return child;
				}
			}
		}

		// we have recorsed for every child and none is matching
		return null;
	}
}
