/* Stand-in for the host application's tree widget library: a widget that holds a searchable tree. */
package rs.zendenix.icmynet.view.commons.tree;

import com.google.gwt.user.client.ui.IsWidget;

/**
 * A widget wrapping a {@link SearchFriendlyTree}; a TreeSearchPanel shows it as its default view.
 */
public interface ProvidesTree extends IsWidget {

	SearchFriendlyTree getTree();
}
