/* Stand-in for the host application's filter editor: how comparisons are shown to the user. */
package rs.zendenix.icmynet.filter.client.util;

import rs.zendenix.icmynet.model.filter.operation.comparison.Comparison;

public class ComparisonPresenter {

	private ComparisonPresenter() {
	}

	/**
	 * @return the comparison's display name, e.g. "&gt;=" or "contains (ignore case)"; "" for null
	 */
	public static String getDisplayName(Comparison comparison) {
		return comparison == null ? "" : comparison.getDisplayName();
	}
}
