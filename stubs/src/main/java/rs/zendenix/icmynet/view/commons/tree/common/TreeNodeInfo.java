/* Stand-in for the host application's tree widget library: one node of a CustomTree. */
package rs.zendenix.icmynet.view.commons.tree.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gwt.resources.client.ImageResource;

import rs.zendenix.icmynet.utility.CommonDisplayItem;
import rs.zendenix.icmynet.utility.CommonDisplayTitle;
import rs.zendenix.icmynet.view.commons.menu.item.ContextMenuItem;

/**
 * A tree node: the object it shows (for a plain text, a title holding it), whether it is a leaf, its icon, tooltip,
 * highlight, its parent and its children, and the context menu items offered on it. A non-leaf
 * node without children has them loaded by the tree's {@link TreeModel} when it is opened.
 */
public class TreeNodeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Object userObject;

	private String text;

	private boolean leaf;

	private transient ImageResource image;

	private String tooltip;

	private boolean highlight;

	private TreeNodeInfo parent;

	private List<TreeNodeInfo> children = new ArrayList<TreeNodeInfo>();

	private transient List<ContextMenuItem> contextMenuCommands = new ArrayList<ContextMenuItem>();

	public TreeNodeInfo() {
	}

	public TreeNodeInfo(Object userObject, boolean leaf, ImageResource image) {
		this.userObject = userObject;
		this.leaf = leaf;
		this.image = image;
	}

	public TreeNodeInfo(Object userObject, boolean leaf) {
		this(userObject, leaf, null);
	}

	public TreeNodeInfo(String text, boolean leaf, ImageResource image) {
		this.userObject = new CommonDisplayTitle(text);
		this.text = text;
		this.leaf = leaf;
		this.image = image;
	}

	public TreeNodeInfo(String text, boolean leaf) {
		this(text, leaf, null);
	}

	/**
	 * Copies the node's own properties, its parent link and its child list (the children
	 * themselves are shared).
	 */
	public TreeNodeInfo(TreeNodeInfo copy) {
		this.userObject = copy.userObject;
		this.text = copy.text;
		this.leaf = copy.leaf;
		this.image = copy.image;
		this.tooltip = copy.tooltip;
		this.highlight = copy.highlight;
		this.parent = copy.parent;
		this.children = new ArrayList<TreeNodeInfo>(copy.children);
		this.contextMenuCommands = new ArrayList<ContextMenuItem>(copy.getContextMenuCommands());
	}

	public Object getUserObject() {
		return userObject;
	}

	public void setUserObject(Object userObject) {
		this.userObject = userObject;
	}

	/**
	 * The text shown for the node: the text it was built with, else the display text of its user
	 * object.
	 */
	public String getText() {
		if (text != null) {
			return text;
		}
		if (userObject instanceof CommonDisplayItem) {
			return ((CommonDisplayItem) userObject).getDisplayText();
		}
		return userObject == null ? "" : userObject.toString();
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public ImageResource getImage() {
		return image;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public boolean isHighlighted() {
		return highlight;
	}

	public void setHighlight(boolean highlight) {
		this.highlight = highlight;
	}

	public void setHighlight(Boolean highlight) {
		this.highlight = Boolean.TRUE.equals(highlight);
	}

	public TreeNodeInfo getParent() {
		return parent;
	}

	public void setParent(TreeNodeInfo parent) {
		this.parent = parent;
	}

	public List<TreeNodeInfo> getChildren() {
		return children;
	}

	/**
	 * Appends a child and makes this node its parent.
	 */
	public void addChild(TreeNodeInfo child) {
		child.setParent(this);
		children.add(child);
	}

	public void addContextMenuCommand(ContextMenuItem item) {
		getContextMenuCommands().add(item);
	}

	public List<ContextMenuItem> getContextMenuCommands() {
		if (contextMenuCommands == null) {
			contextMenuCommands = new ArrayList<ContextMenuItem>();
		}
		return contextMenuCommands;
	}

	/**
	 * Nodes are equal when they are of the same class and show the same user object (or, without
	 * one, the same text).
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		TreeNodeInfo other = (TreeNodeInfo) obj;
		if (userObject != null || other.userObject != null) {
			return userObject != null && userObject.equals(other.userObject);
		}
		return text == null ? other.text == null : text.equals(other.text);
	}

	@Override
	public int hashCode() {
		if (userObject != null) {
			return userObject.hashCode();
		}
		return text == null ? 0 : text.hashCode();
	}

	@Override
	public String toString() {
		return getText();
	}
}
