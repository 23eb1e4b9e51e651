/* Stand-in for the host application's tree widget library: the data behind a CustomTree. */
package rs.zendenix.icmynet.view.commons.tree.common;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.SimpleEventBus;
import com.google.gwt.view.client.SelectionChangeEvent;
import com.google.gwt.view.client.SingleSelectionModel;

/**
 * Holds the tree's nodes under an invisible root info (whose children are the shown top nodes),
 * loads the children of a node through {@link #loadChildInfos(TreeNodeInfo, TreeModelHandler)}
 * when they are needed, and keeps the single selected node.
 */
public abstract class TreeModel {

	/**
	 * Told when a node's children arrived (or failed to), and when the model is asked to refresh.
	 */
	public interface Listener {

		void onChildrenLoaded(TreeNodeInfo node, boolean success);

		void onRefreshRequested();
	}

	/**
	 * Bus the nodes' context menu commands fire their events on; trees listen to it through
	 * CustomTree.addTreeHandler.
	 */
	protected EventBus eventBus = new SimpleEventBus();

	private final TreeNodeInfo rootInfo = new TreeNodeInfo();

	private final SingleSelectionModel<TreeNodeInfo> selectionModel = new SingleSelectionModel<TreeNodeInfo>();

	private final List<TreeNodeInfo> loading = new ArrayList<TreeNodeInfo>();

	private final List<TreeNodeInfo> loadedEmpty = new ArrayList<TreeNodeInfo>();

	private Listener listener;

	public TreeModel() {
	}

	/**
	 * @param treeNodeInfo
	 *            the top node the tree shows
	 */
	public TreeModel(TreeNodeInfo treeNodeInfo) {
		rootInfo.getChildren().add(treeNodeInfo);
	}

	/**
	 * Loads the children of the node and hands them to the handler.
	 */
	public abstract void loadChildInfos(TreeNodeInfo node, TreeModelHandler handler);

	/**
	 * The invisible root: its children are the top nodes of the tree.
	 */
	public TreeNodeInfo getRootInfo() {
		return rootInfo;
	}

	public EventBus getEventBus() {
		return eventBus;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public HandlerRegistration addSelectionChangeHandler(SelectionChangeEvent.Handler handler) {
		return selectionModel.addSelectionChangeHandler(handler);
	}

	public TreeNodeInfo getSelected() {
		return selectionModel.getSelectedObject();
	}

	/**
	 * Selects the node, or clears the selection for null; the handlers added by then hear of it at once.
	 */
	public void setSelected(TreeNodeInfo node) {
		if (node == null) {
			selectionModel.clear();
		} else {
			selectionModel.setSelected(node, true);
		}
		selectionModel.getSelectedObject();
	}

	/**
	 * @return true while some node's children are being loaded
	 */
	public boolean isLoading() {
		return !loading.isEmpty();
	}

	/**
	 * Reloads the tree: the tree showing this model reloads its top nodes' children.
	 */
	public void refresh() {
		if (listener != null) {
			listener.onRefreshRequested();
		} else {
			for (TreeNodeInfo top : new ArrayList<TreeNodeInfo>(rootInfo.getChildren())) {
				reload(top);
			}
		}
	}

	/**
	 * Depth-first search of the loaded nodes for the first one showing an object equal to the given
	 * one.
	 * 
	 * @return the node, or null when no loaded node shows it
	 */
	public TreeNodeInfo findTreeNodeInfoWithUserObject(Object userObject) {
		return find(rootInfo, userObject);
	}

	private TreeNodeInfo find(TreeNodeInfo node, Object userObject) {
		for (TreeNodeInfo child : node.getChildren()) {
			if (child.getUserObject() != null && child.getUserObject().equals(userObject)) {
				return child;
			}
			TreeNodeInfo found = find(child, userObject);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * @return true when the node is not a leaf, has no children, and they are neither being loaded
	 *         nor known to be none
	 */
	public boolean needsLoading(TreeNodeInfo node) {
		return !node.isLeaf() && node.getChildren().isEmpty() && !containsSame(loading, node)
				&& !containsSame(loadedEmpty, node);
	}

	public boolean isNodeLoading(TreeNodeInfo node) {
		return containsSame(loading, node);
	}

	/**
	 * Drops the node's children and loads them again.
	 */
	public void reload(TreeNodeInfo node) {
		node.getChildren().clear();
		removeSame(loadedEmpty, node);
		load(node);
	}

	/**
	 * Loads the children of the node unless they are already being loaded.
	 */
	public void load(final TreeNodeInfo node) {
		if (node.isLeaf() || containsSame(loading, node)) {
			return;
		}
		loading.add(node);
		loadChildInfos(node, new TreeModelHandler() {

			private boolean done;

			@Override
			public void onResponse(TreeNodeInfo parent, List<TreeNodeInfo> children) {
				if (done) {
					return;
				}
				done = true;
				List<TreeNodeInfo> copy = children == null ? new ArrayList<TreeNodeInfo>()
						: new ArrayList<TreeNodeInfo>(children);
				node.getChildren().clear();
				for (TreeNodeInfo child : copy) {
					node.addChild(child);
				}
				if (copy.isEmpty()) {
					if (!containsSame(loadedEmpty, node)) {
						loadedEmpty.add(node);
					}
				} else {
					removeSame(loadedEmpty, node);
				}
				removeSame(loading, node);
				if (listener != null) {
					listener.onChildrenLoaded(node, true);
				}
			}

			@Override
			public void onFailure(TreeNodeInfo parent) {
				if (done) {
					return;
				}
				done = true;
				removeSame(loading, node);
				if (listener != null) {
					listener.onChildrenLoaded(node, false);
				}
			}
		});
	}

	private static boolean containsSame(List<TreeNodeInfo> list, TreeNodeInfo node) {
		for (TreeNodeInfo n : list) {
			if (n == node) {
				return true;
			}
		}
		return false;
	}

	private static void removeSame(List<TreeNodeInfo> list, TreeNodeInfo node) {
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i) == node) {
				list.remove(i);
			}
		}
	}
}
