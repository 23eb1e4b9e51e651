/* Stand-in for the host application's tree widget library: one way of grouping a tree's nodes. */
package rs.zendenix.icmynet.view.commons.tree.grouping;

/**
 * A grouping offered by a {@link TreeGroupingWidget}; implemented by enums.
 */
public interface TreeGrouping {

	String getDisplayName();

	String getRootNodeTitle();
}
