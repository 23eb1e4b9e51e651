/* Stand-in for the host application's search panel: one search result. */
package rs.zendenix.icmynet.view.commons.panel.search;

import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;

/**
 * A result shown by a {@link TreeSearchPanel}: its text and the tree node it stands for.
 */
public class ResultInfo {

	private final String text;

	private final TreeNodeInfo node;

	public ResultInfo(String text, TreeNodeInfo node) {
		this.text = text;
		this.node = node;
	}

	public String getText() {
		return text;
	}

	public TreeNodeInfo getNode() {
		return node;
	}
}
