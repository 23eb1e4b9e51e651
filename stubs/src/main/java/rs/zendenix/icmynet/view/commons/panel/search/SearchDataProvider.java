/* Stand-in for the host application's search panel: finds the results for a search text. */
package rs.zendenix.icmynet.view.commons.panel.search;

import java.util.Map;

import rs.zendenix.icmynet.view.commons.tree.SearchFriendlyTree;

/**
 * Searches for a text and hands the results, keyed by the text they show, to a handler.
 * 
 * @param <T>
 *            result type (tree nodes for a {@link TreeSearchPanel})
 * @param <K>
 *            key (shown text) of a result
 */
public abstract class SearchDataProvider<T, K> {

	public interface SearchCompleteHandler<T, K> {

		void onComplete(Map<K, T> results);
	}

	private final SearchFriendlyTree tree;

	public SearchDataProvider(SearchFriendlyTree tree) {
		this.tree = tree;
	}

	public abstract void doSearch(String searchFor, SearchCompleteHandler<T, K> callback);

	public SearchFriendlyTree getTree() {
		return tree;
	}

	/**
	 * Text shown in the empty search box.
	 */
	public String getPlaceholder() {
		return "Search...";
	}

	/**
	 * Icon URI shown beside every result, or null for none.
	 */
	public String getResultImageSafeUri() {
		return null;
	}
}
