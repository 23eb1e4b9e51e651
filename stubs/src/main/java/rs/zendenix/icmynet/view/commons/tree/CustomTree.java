/* Stand-in for the host application's tree widget library: a lazily loaded tree over a TreeModel. */
package rs.zendenix.icmynet.view.commons.tree;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.event.dom.client.ContextMenuEvent;
import com.google.gwt.event.dom.client.ContextMenuHandler;
import com.google.gwt.event.logical.shared.OpenEvent;
import com.google.gwt.event.logical.shared.OpenHandler;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.cellview.client.TreeNode;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.RequiresResize;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.Tree;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.view.client.SelectionChangeEvent;

import rs.zendenix.icmynet.view.commons.menu.ContextMenu;
import rs.zendenix.icmynet.view.commons.menu.item.ContextMenuItem;
import rs.zendenix.icmynet.view.commons.tree.common.TreeModel;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;

/**
 * Shows the nodes of a {@link TreeModel} in a GWT {@link Tree}. A node that is not a leaf and has
 * no children gets them from the model when it is opened. Selection lives in the model; a node's
 * context menu items open on right click.
 */
public class CustomTree extends Composite implements RequiresResize {

	/**
	 * Told when the children of a top node have been (re)loaded (refresh), and when the children
	 * of any node have been loaded.
	 */
	public interface TreeCompleteHandler {

		void onRefreshComplete();

		void onLoadComplete();
	}

	private static final String LOADING_TEXT = "Loading...";

	private final TreeModel treeModel;

	private final Tree tree;

	private final ScrollPanel scrollPanel;

	private final List<TreeCompleteHandler> completeHandlers = new ArrayList<TreeCompleteHandler>();

	private TreeCompleteHandler treeCompleteHandler;

	private boolean syncingSelection;

	public CustomTree(TreeModel treeModel) {
		this.treeModel = treeModel;
		tree = new Tree();
		scrollPanel = new ScrollPanel(tree);
		// As high as its nodes, at most its container: a widget placed under the tree stays in sight.
		scrollPanel.setWidth("100%");
		scrollPanel.getElement().getStyle().setProperty("maxHeight", "100%");
		initWidget(scrollPanel);

		treeModel.setListener(new TreeModel.Listener() {

			@Override
			public void onChildrenLoaded(TreeNodeInfo node, boolean success) {
				childrenLoaded(node);
			}

			@Override
			public void onRefreshRequested() {
				refresh();
			}
		});

		tree.addOpenHandler(new OpenHandler<TreeItem>() {

			@Override
			public void onOpen(OpenEvent<TreeItem> event) {
				TreeNodeInfo node = nodeOf(event.getTarget());
				if (node != null && CustomTree.this.treeModel.needsLoading(node)) {
					CustomTree.this.treeModel.load(node);
				}
			}
		});

		tree.addSelectionHandler(new SelectionHandler<TreeItem>() {

			@Override
			public void onSelection(SelectionEvent<TreeItem> event) {
				if (syncingSelection) {
					return;
				}
				TreeNodeInfo node = nodeOf(event.getSelectedItem());
				if (node != null) {
					CustomTree.this.treeModel.setSelected(node);
				}
			}
		});

		treeModel.addSelectionChangeHandler(new SelectionChangeEvent.Handler() {

			@Override
			public void onSelectionChange(SelectionChangeEvent event) {
				showSelection();
			}
		});

		render();
	}

	public TreeModel getTreeModel() {
		return treeModel;
	}

	public TreeNodeInfo getSelected() {
		return treeModel.getSelected();
	}

	public void setSelected(TreeNodeInfo node) {
		treeModel.setSelected(node);
	}

	/**
	 * Selects the node below the given one (or, failing that, anywhere in the tree) that shows
	 * the user object.
	 */
	public void setSelected(TreeNodeInfo parent, Object userObject) {
		TreeNodeInfo found = null;
		if (parent != null) {
			TreeItem item = findItem(parent);
			TreeNodeInfo shown = item == null ? parent : nodeOf(item);
			found = findBelow(shown, userObject);
		}
		if (found == null) {
			found = treeModel.findTreeNodeInfoWithUserObject(userObject);
		}
		if (found != null) {
			treeModel.setSelected(found);
		}
	}

	private static TreeNodeInfo findBelow(TreeNodeInfo node, Object userObject) {
		for (TreeNodeInfo child : node.getChildren()) {
			if (child.getUserObject() != null && child.getUserObject().equals(userObject)) {
				return child;
			}
			TreeNodeInfo found = findBelow(child, userObject);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The invisible root of the tree: its children are the top nodes.
	 */
	public TreeNode getRootTreeNode() {
		return new NodeView(treeModel.getRootInfo(), null, -1);
	}

	/**
	 * Replaces all complete handlers added before with this one (null removes them).
	 */
	public void setTreeCompleteHandler(TreeCompleteHandler handler) {
		this.treeCompleteHandler = handler;
	}

	public void addTreeCompleteHandler(TreeCompleteHandler handler) {
		if (handler != null && !completeHandlers.contains(handler)) {
			completeHandlers.add(handler);
		}
	}

	public void removeTreeCompleteHandler(TreeCompleteHandler handler) {
		completeHandlers.remove(handler);
	}

	/**
	 * Listens on the model's event bus, where the nodes' context menu commands fire their events.
	 */
	public <H extends EventHandler> HandlerRegistration addTreeHandler(GwtEvent.Type<H> type, H handler) {
		return treeModel.getEventBus().addHandler(type, handler);
	}

	/**
	 * Reloads the children of the top nodes from the model. Nodes below the top ones come back
	 * closed.
	 */
	public void refresh() {
		boolean loading = false;
		for (TreeNodeInfo top : new ArrayList<TreeNodeInfo>(treeModel.getRootInfo().getChildren())) {
			if (!top.isLeaf()) {
				treeModel.reload(top);
				loading = true;
			}
		}
		render();
		if (!loading) {
			fireRefreshComplete();
		}
	}

	/**
	 * Redraws the nodes the model holds now, without loading anything.
	 */
	public void refreshView() {
		render();
	}

	/**
	 * Redraws the tree once it is shown.
	 */
	public void activate() {
		render();
	}

	/**
	 * Adds a child to the node; shown on the next refreshView.
	 */
	public void addNodeChild(TreeNodeInfo parent, TreeNodeInfo child) {
		parent.addChild(child);
	}

	/**
	 * Opens the node and all its ancestors, loading the node's children if they are not there yet.
	 */
	public void expandToNode(TreeNodeInfo node) {
		if (node == null) {
			return;
		}
		TreeItem item = findItem(node);
		if (item == null) {
			return;
		}
		TreeNodeInfo shown = nodeOf(item);
		TreeItem parent = item.getParentItem();
		while (parent != null) {
			parent.setState(true, false);
			parent = parent.getParentItem();
		}
		if (shown != null && treeModel.needsLoading(shown)) {
			treeModel.load(shown);
		}
		item.setState(true, false);
	}

	public void scrollIntoView(TreeNodeInfo node) {
		if (node == null) {
			return;
		}
		TreeItem item = findItem(node);
		if (item != null) {
			item.getElement().scrollIntoView();
		}
	}

	@Override
	public void onResize() {
		scrollPanel.onResize();
	}

	private void childrenLoaded(TreeNodeInfo node) {
		TreeItem item = findSameItem(node);
		if (item != null) {
			boolean open = item.getState();
			item.removeItems();
			addChildItems(item, node, new ArrayList<TreeNodeInfo>());
			item.setState(open, false);
			showSelection();
		}
		if (treeModel.getRootInfo().getChildren().contains(node)) {
			fireRefreshComplete();
		}
		fireLoadComplete();
	}

	private void fireRefreshComplete() {
		for (TreeCompleteHandler handler : handlers()) {
			handler.onRefreshComplete();
		}
	}

	private void fireLoadComplete() {
		for (TreeCompleteHandler handler : handlers()) {
			handler.onLoadComplete();
		}
	}

	private List<TreeCompleteHandler> handlers() {
		List<TreeCompleteHandler> all = new ArrayList<TreeCompleteHandler>();
		if (treeCompleteHandler != null) {
			all.add(treeCompleteHandler);
		}
		all.addAll(completeHandlers);
		return all;
	}

	private void render() {
		List<TreeNodeInfo> open = new ArrayList<TreeNodeInfo>();
		for (int i = 0; i < tree.getItemCount(); i++) {
			collectOpen(tree.getItem(i), open);
		}
		tree.clear();
		for (TreeNodeInfo top : treeModel.getRootInfo().getChildren()) {
			TreeItem item = createItem(top, open);
			tree.addItem(item);
			item.setState(containsSame(open, top), false);
		}
		showSelection();
	}

	private void collectOpen(TreeItem item, List<TreeNodeInfo> open) {
		TreeNodeInfo node = nodeOf(item);
		if (node != null && item.getState()) {
			open.add(node);
		}
		for (int i = 0; i < item.getChildCount(); i++) {
			collectOpen(item.getChild(i), open);
		}
	}

	private TreeItem createItem(TreeNodeInfo node, List<TreeNodeInfo> open) {
		TreeItem item = new TreeItem(createNodeWidget(node));
		item.setUserObject(node);
		addChildItems(item, node, open);
		return item;
	}

	private void addChildItems(TreeItem item, TreeNodeInfo node, List<TreeNodeInfo> open) {
		for (TreeNodeInfo child : node.getChildren()) {
			TreeItem childItem = createItem(child, open);
			item.addItem(childItem);
			childItem.setState(containsSame(open, child), false);
		}
		if (node.getChildren().isEmpty() && !node.isLeaf()
				&& (treeModel.needsLoading(node) || treeModel.isNodeLoading(node))) {
			// placeholder so the node can be opened; opening it loads the children
			item.addItem(new TreeItem(new HTML(LOADING_TEXT)));
		}
	}

	private HTML createNodeWidget(final TreeNodeInfo node) {
		SafeHtmlBuilder sb = new SafeHtmlBuilder();
		if (node.getImage() != null) {
			sb.appendHtmlConstant("<span style=\"vertical-align:middle;margin-right:4px\">");
			sb.append(AbstractImagePrototype.create(node.getImage()).getSafeHtml());
			sb.appendHtmlConstant("</span>");
		}
		sb.appendHtmlConstant(node.isHighlighted() ? "<span style=\"font-weight:bold\">" : "<span>");
		sb.appendEscaped(node.getText() == null ? "" : node.getText());
		sb.appendHtmlConstant("</span>");
		HTML widget = new HTML(sb.toSafeHtml());
		widget.getElement().getStyle().setProperty("whiteSpace", "nowrap");
		if (node.getTooltip() != null) {
			widget.setTitle(node.getTooltip());
		}
		widget.addDomHandler(new ContextMenuHandler() {

			@Override
			public void onContextMenu(ContextMenuEvent event) {
				List<ContextMenuItem> items = node.getContextMenuCommands();
				if (items.isEmpty()) {
					return;
				}
				event.preventDefault();
				event.stopPropagation();
				treeModel.setSelected(node);
				ContextMenu menu = new ContextMenu();
				for (ContextMenuItem menuItem : items) {
					menu.addCommand(menuItem);
				}
				menu.setAutoHideEnabled(true);
				menu.setPopupPosition(event.getNativeEvent().getClientX(), event.getNativeEvent().getClientY());
				menu.show();
			}
		}, ContextMenuEvent.getType());
		return widget;
	}

	private void showSelection() {
		TreeNodeInfo selected = treeModel.getSelected();
		TreeItem item = selected == null ? null : findItem(selected);
		syncingSelection = true;
		try {
			tree.setSelectedItem(item, false);
		} finally {
			syncingSelection = false;
		}
	}

	private static TreeNodeInfo nodeOf(TreeItem item) {
		if (item == null || !(item.getUserObject() instanceof TreeNodeInfo)) {
			return null;
		}
		return (TreeNodeInfo) item.getUserObject();
	}

	/**
	 * The item showing this very node, else the first one showing an equal node.
	 */
	private TreeItem findItem(TreeNodeInfo node) {
		TreeItem same = findSameItem(node);
		if (same != null) {
			return same;
		}
		for (int i = 0; i < tree.getItemCount(); i++) {
			TreeItem found = findEqual(tree.getItem(i), node);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private TreeItem findSameItem(TreeNodeInfo node) {
		for (int i = 0; i < tree.getItemCount(); i++) {
			TreeItem found = findSame(tree.getItem(i), node);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static TreeItem findSame(TreeItem item, TreeNodeInfo node) {
		if (item.getUserObject() == node) {
			return item;
		}
		for (int i = 0; i < item.getChildCount(); i++) {
			TreeItem found = findSame(item.getChild(i), node);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static TreeItem findEqual(TreeItem item, TreeNodeInfo node) {
		if (node.equals(item.getUserObject())) {
			return item;
		}
		for (int i = 0; i < item.getChildCount(); i++) {
			TreeItem found = findEqual(item.getChild(i), node);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static boolean containsSame(List<TreeNodeInfo> list, TreeNodeInfo node) {
		for (TreeNodeInfo n : list) {
			if (n == node) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A node of the tree seen as a cell view TreeNode, so callers can open and close children.
	 */
	private class NodeView implements TreeNode {

		private final TreeNodeInfo info;

		private final NodeView parent;

		private final int index;

		NodeView(TreeNodeInfo info, NodeView parent, int index) {
			this.info = info;
			this.parent = parent;
			this.index = index;
		}

		@Override
		public int getChildCount() {
			return info.getChildren().size();
		}

		@Override
		public Object getChildValue(int i) {
			return info.getChildren().get(i);
		}

		@Override
		public int getIndex() {
			return index;
		}

		@Override
		public TreeNode getParent() {
			return parent;
		}

		@Override
		public Object getValue() {
			return info;
		}

		@Override
		public boolean isChildLeaf(int i) {
			return info.getChildren().get(i).isLeaf();
		}

		@Override
		public boolean isChildOpen(int i) {
			TreeItem item = findSameItem(info.getChildren().get(i));
			return item != null && item.getState();
		}

		/**
		 * Always false in this stub, unlike GWT's TreeNode contract, where a node counts as
		 * destroyed once it is closed, one of its ancestors is closed or the tree is refreshed.
		 */
		@Override
		public boolean isDestroyed() {
			return false;
		}

		@Override
		public TreeNode setChildOpen(int i, boolean open) {
			return setChildOpen(i, open, true);
		}

		/**
		 * This stub ignores fireEvents: items change state through setState(..., false), so no
		 * open or close events fire even when fireEvents is true, including calls through the
		 * two-argument overload. GWT's TreeNode fires them when fireEvents is true.
		 */
		@Override
		public TreeNode setChildOpen(int i, boolean open, boolean fireEvents) {
			TreeNodeInfo child = info.getChildren().get(i);
			TreeItem item = findSameItem(child);
			if (open) {
				if (treeModel.needsLoading(child)) {
					treeModel.load(child);
				}
				if (item != null) {
					TreeItem p = item.getParentItem();
					while (p != null) {
						p.setState(true, false);
						p = p.getParentItem();
					}
					item.setState(true, false);
				}
				return new NodeView(child, this, i);
			}
			if (item != null) {
				item.setState(false, false);
			}
			return null;
		}
	}
}
