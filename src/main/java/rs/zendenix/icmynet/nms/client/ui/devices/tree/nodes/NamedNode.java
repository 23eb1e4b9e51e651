package rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes;

import java.io.Serializable;

import rs.zendenix.icmynet.utility.CommonDisplayItem;

/**
 * Tree node shown by its name; nodes sort case-insensitively by name. The tree finds nodes by
 * equality: a node equals another of the same class with the same id.
 */
public abstract class NamedNode implements CommonDisplayItem, Serializable, Comparable<NamedNode> {

	private static final long serialVersionUID = 1L;

	private String name;

	protected NamedNode() {
	}

	protected NamedNode(String name) {
		this.name = name;
	}

	/**
	 * The id of what the node stands for.
	 */
	protected abstract Long getNodeId();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDisplayText() {
		return name;
	}

	public String getDisplayIconSafeUri() {
		return null;
	}

	@Override
	public int compareTo(NamedNode o) {
		// A null argument or a node without a name sorts after this node, unless this node has no name either.
		if (o == null || o.name == null) {
			return o != null && name == null ? 0 : -1;
		}
		if (name == null) {
			return 1;
		}
		return name.toLowerCase().compareTo(o.name.toLowerCase());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass() || getNodeId() == null) {
			return false;
		}
		return getNodeId().equals(((NamedNode) obj).getNodeId());
	}

	@Override
	public int hashCode() {
		return getNodeId() == null ? 0 : getNodeId().hashCode();
	}

	@Override
	public String toString() {
		return getDisplayText();
	}
}
