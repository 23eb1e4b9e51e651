/* Stand-in for the host application's tree widget library: a tree that a TreeSearchPanel can search. */
package rs.zendenix.icmynet.view.commons.tree;

import rs.zendenix.icmynet.view.commons.panel.search.SearchDataProvider;
import rs.zendenix.icmynet.view.commons.panel.search.TreeSearchPanel;
import rs.zendenix.icmynet.view.commons.tree.common.TreeModel;

/**
 * A {@link CustomTree} with the provider that searches its nodes, and the search panel showing
 * it.
 */
public class SearchFriendlyTree extends CustomTree {

	private SearchDataProvider<?, ?> searchProvider;

	private TreeSearchPanel panel;

	public SearchFriendlyTree(TreeModel treeModel) {
		super(treeModel);
	}

	public void setSearchProvider(SearchDataProvider<?, ?> searchProvider) {
		this.searchProvider = searchProvider;
	}

	public SearchDataProvider<?, ?> getSearchProvider() {
		return searchProvider;
	}

	/**
	 * The search panel the tree is shown in, or null before one takes it.
	 */
	public TreeSearchPanel getPanel() {
		return panel;
	}

	public void setPanel(TreeSearchPanel panel) {
		this.panel = panel;
	}
}
