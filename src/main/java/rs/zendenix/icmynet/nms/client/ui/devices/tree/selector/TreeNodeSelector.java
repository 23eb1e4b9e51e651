/*
 * Selects the tree node for a device, or for a subdevice within a device, possibly across several
 * asynchronous tree loads. Callers configure it through the chained with methods and then call
 * attemptNodeSelection. Whenever the lookup strategy needs children loaded, the callback sets
 * waitToLoad and expands the tree. The tree's load-complete handler then clears the flag and
 * reruns performSelection, whose lookup continues from the strategy's queued state. The
 * load-complete handler stays registered only while such a wait is pending.
 */
package rs.zendenix.icmynet.nms.client.ui.devices.tree.selector;

import java.util.List;

import rs.zendenix.icmynet.model.nms.NmsAlarmScopeType;
import rs.zendenix.icmynet.view.commons.tree.CustomTree;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;

public class TreeNodeSelector {

	public interface NodeSelectionCompleteHandler {
		void onSelection(TreeNodeInfo selectedNode);
	}

	private CustomTree tree;

	private boolean waitToLoad;

	private AsyncLoaderCallback asyncCallback;

	private NodeSelectionCompleteHandler selectionHandler;

	private NmsAlarmScopeType scopeType;
	private Long deviceId;
	private Long subdeviceId;

	private CustomTree.TreeCompleteHandler treeCompleteHandler;

	private LookupStrategy lookupStrategy;

	private TreeNodeInfo startNode;

	/**
	 * @param tree
	 *            Tree to select node in.
	 */
	public TreeNodeSelector(CustomTree tree) {
		this.tree = tree;
		setWaitToLoad(false);
		prepareAsyncCallback();
		treeCompleteHandler = new CustomTree.TreeCompleteHandler() {

			public void onRefreshComplete() {
				// do nothing
			}

			public void onLoadComplete() {
				selectAfterWait();
			}

			private void selectAfterWait() {
				if (isWaitToLoad()) {
					setWaitToLoad(false);
					performSelection();
				}
			}
		};
	}

	private void prepareAsyncCallback() {
		asyncCallback = new AsyncLoaderCallback() {
			@Override
			public void onModelLoading(TreeNodeInfo nodeToExpand) {
				// The flag is set before expanding, so the load-complete event that follows
				// resumes the search instead of being ignored.
				setWaitToLoad(true);
				tree.expandToNode(nodeToExpand);
			}
		};
	}

	private void registerLoadCompleteHandler() {
		tree.addTreeCompleteHandler(treeCompleteHandler);
	}

	private void removeLoadCompleteHandler() {
		tree.removeTreeCompleteHandler(treeCompleteHandler);
	}

	/**
	 * Defines a handler to be called when selection is set on some desired
	 * node.
	 * 
	 * @param selectionHandler
	 * @return
	 */
	public TreeNodeSelector with(NodeSelectionCompleteHandler selectionHandler) {
		this.selectionHandler = selectionHandler;
		return this;
	}

	/**
	 * Indicates that node to be selected represents physical entity, i.e.
	 * device.
	 * 
	 * @param deviceId
	 * @return
	 */
	public TreeNodeSelector withDeviceId(Long deviceId) {
		this.scopeType = NmsAlarmScopeType.DEVICE;
		this.deviceId = deviceId;
		return this;
	}

	/**
	 * Indicates that node to be selected represents logical entity, i.e.
	 * subdevice.
	 * 
	 * @param deviceId
	 * @param subdeviceId
	 * @return
	 */
	public TreeNodeSelector withDeviceSubdeviceId(Long deviceId, Long subdeviceId) {
		this.scopeType = NmsAlarmScopeType.COMPONENT;
		this.deviceId = deviceId;
		this.subdeviceId = subdeviceId;
		return this;
	}

	/**
	 * Sets strategy to be used when searching for desired node.
	 * 
	 * @param lookupStrategy
	 * @return
	 */
	public TreeNodeSelector withLookupStrategy(LookupStrategy lookupStrategy) {
		this.lookupStrategy = lookupStrategy;
		lookupStrategy.setSelector(this);
		return this;
	}

	public void attemptNodeSelection(TreeNodeInfo startSearchNode) {
		if (tree == null) {
			return;
		}
		if (deviceId == null && subdeviceId == null) {
			return;
		}
		if (lookupStrategy == null)
			return;

		startNode = startSearchNode;

		prepareLookupStrategy();
		registerLoadCompleteHandler();
		// If the model is already loading, selection waits for its load-complete event rather than
		// searching a tree that is not fully built.
		if (tree.getTreeModel().isLoading()) {
			setWaitToLoad(true);
		} else {
			performSelection();
		}
	}

	private void prepareLookupStrategy() {
		lookupStrategy.resetState();
		// Scope starts as DEVICE even for subdevice selection, because the device node is located
		// first and only then searched for the subdevice.
		lookupStrategy.setScope(NmsAlarmScopeType.DEVICE);
		lookupStrategy.setSelectedNode(tree.getSelected());
	}

	protected void performSelection() {
		if (getTreeRootChildren() == null || getTreeRootChildren().isEmpty()) {
			return;
		}
		TreeNodeInfo wanted = null;
		if (NmsAlarmScopeType.DEVICE.equals(scopeType)) {
			wanted = lookupStrategy.lookup(startNode, deviceId, asyncCallback);
		} else if (NmsAlarmScopeType.COMPONENT.equals(scopeType)) {
			TreeNodeInfo treeNodeDevice = lookupStrategy.lookup(startNode, deviceId, asyncCallback);
			// The device has not been found yet. If a load is pending, the handler stays
			// registered to rerun this method; otherwise the search is over and the handler is
			// removed.
			if (treeNodeDevice == null) {
				if (!isWaitToLoad()) {
					removeLoadCompleteHandler();
				}
				return;
			}
			// Clearing the strategy's queue and path lets the second lookup start fresh from the
			// device node, with COMPONENT scope matching subdevice ids.
			lookupStrategy.resetState();
			lookupStrategy.setScope(NmsAlarmScopeType.COMPONENT);
			wanted = lookupStrategy.lookup(treeNodeDevice, subdeviceId, asyncCallback);
		}
		if (tree != null && wanted != null) {
			TreeNodeInfo selected = tree.getSelected();
			// The tree selection is changed only when it differs from the found node, but the
			// completion handler is notified in both cases.
			if (selected == null || !selected.equals(wanted)) {
				tree.setSelected(wanted);
			}
			if (selectionHandler != null) {
				selectionHandler.onSelection(wanted);
			}
		}
		if (!isWaitToLoad()) {
			removeLoadCompleteHandler();
		}
	}

	private List<TreeNodeInfo> getTreeRootChildren() {
		return tree.getTreeModel().getRootInfo().getChildren();
	}

	public boolean isWaitToLoad() {
		return waitToLoad;
	}

	public void setWaitToLoad(boolean waitToLoad) {
		this.waitToLoad = waitToLoad;
	}
}
