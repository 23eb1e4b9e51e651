/* Stand-in for the host application's tree widget library: a tag shown as a tree node. */
package rs.zendenix.icmynet.view.commons.tree;

import java.io.Serializable;

import rs.zendenix.icmynet.utility.CommonDisplayItem;

/**
 * A device tag in the tree grouped by tags. Tags sort by name.
 */
public class TagNode implements CommonDisplayItem, Serializable, Comparable<TagNode> {

	private static final long serialVersionUID = 1L;

	private Long idTag;

	private String name;

	public TagNode() {
	}

	public TagNode(Long idTag, String name) {
		this.idTag = idTag;
		this.name = name;
	}

	public Long getIdTag() {
		return idTag;
	}

	public String getName() {
		return name;
	}

	@Override
	public String getDisplayText() {
		return name;
	}

	@Override
	public int compareTo(TagNode other) {
		if (name == null) {
			return other.name == null ? 0 : -1;
		}
		if (other.name == null) {
			return 1;
		}
		return name.compareToIgnoreCase(other.name);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TagNode)) {
			return false;
		}
		TagNode other = (TagNode) obj;
		return idTag == null ? other.idTag == null && obj == this : idTag.equals(other.idTag);
	}

	@Override
	public int hashCode() {
		return idTag == null ? 0 : idTag.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
