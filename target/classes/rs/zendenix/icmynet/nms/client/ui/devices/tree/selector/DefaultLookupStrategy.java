package rs.zendenix.icmynet.nms.client.ui.devices.tree.selector;

import java.util.LinkedList;
import java.util.List;

import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;

public class DefaultLookupStrategy extends LookupStrategy {

	/**
	 * List of nodes to traverse.
	 */
	private LinkedList<TreeNodeInfo> nodesToLoad;

	/**
	 * List of nodes representing a preferred path to search, from the search
	 * root down to the current selection.
	 */
	private LinkedList<TreeNodeInfo> preferredPath;

	/**
	 * Internal indicator if it's first call of the method
	 * {@link DefaultLookupStrategy#lookup(TreeNodeInfo, Long, AsyncLoaderCallback)}.
	 */
	private boolean firstCall = true;

	public DefaultLookupStrategy() {
		nodesToLoad = new LinkedList<TreeNodeInfo>();
		preferredPath = new LinkedList<TreeNodeInfo>();
	}

	@Override
	public void resetState() {
		super.resetState();
		nodesToLoad.clear();
		preferredPath.clear();
		firstCall = true;
	}

	@Override
	public TreeNodeInfo lookup(TreeNodeInfo parent, Long id, AsyncLoaderCallback async) {
		// Only the first call seeds the queue with the search root and computes the preferred
		// path. Later calls resume from queued unloaded nodes. A null root returns null and leaves
		// firstCall set.
		if (firstCall) {
			if (parent == null) {
				return null;
			}
			firstCall = false;

			nodesToLoad.add(parent);
			preferredPath = getPreferredPath(parent, selectedNode);
		}
		if (!nodesToLoad.isEmpty()) {
			// Each call searches one queued subtree; unloaded nodes met there are appended to the
			// queue.
			final TreeNodeInfo node = levelSearch(nodesToLoad.removeFirst(), id);
			// With no match and nodes still queued, the callback is asked to load the next one and
			// null is returned, so lookup must be called again after that load.
			if (node != null || nodesToLoad.isEmpty()) {
				return node;
			} else {
				if (async != null) {
					async.onModelLoading(nodesToLoad.getFirst());
				}
			}
		}
		return null;
	}

	private TreeNodeInfo levelSearch(TreeNodeInfo parent, Long id) {
		List<TreeNodeInfo> nodesToCheck = (preferredPath.isEmpty()) ? parent.getChildren() : getReorderedList(parent);
		for (TreeNodeInfo childNode : nodesToCheck) {
			if (super.check(childNode, id)) {
				return childNode;
			} else if (childNode.getChildren().isEmpty() && !childNode.isLeaf()) {
				nodesToLoad.add(childNode);
			} else {
				TreeNodeInfo node = levelSearch(childNode, id);
				if (node != null) {
					return node;
				}
			}
		}
		return null;
	}

	/**
	 * Children on the preferred path go to the front, so the branch holding the current selection
	 * is searched first. addFirst reverses their relative order.
	 */
	private List<TreeNodeInfo> getReorderedList(TreeNodeInfo parent) {
		LinkedList<TreeNodeInfo> nodesToCheck = new LinkedList<TreeNodeInfo>();
		for (TreeNodeInfo childNode : parent.getChildren()) {
			if (preferredPath.contains(childNode)) {
				nodesToCheck.addFirst(childNode);
			} else {
				nodesToCheck.add(childNode);
			}
		}
		return nodesToCheck;
	}

	private LinkedList<TreeNodeInfo> getPreferredPath(TreeNodeInfo searchRoot, TreeNodeInfo selectedNode) {
		if (selectedNode == null) {
			return new LinkedList<TreeNodeInfo>();
		}
		LinkedList<TreeNodeInfo> nodeList = new LinkedList<TreeNodeInfo>();
		TreeNodeInfo currentNode = selectedNode;
		while (currentNode != null) {
			nodeList.addFirst(currentNode);
			// Identity comparison; the walk up stops at the search root.
			if (currentNode == searchRoot) {
				break;
			}
			currentNode = currentNode.getParent();
		}
		// If the selection is not below the search root, children keep their natural order.
		if (nodeList.contains(searchRoot))
			return nodeList;
		else {
			return new LinkedList<TreeNodeInfo>();
		}
	}
}
