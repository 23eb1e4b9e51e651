/* Stand-in for the host application's search panel: decides when typing starts a search. */
package rs.zendenix.icmynet.view.commons.panel.search.controller;

import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.TextBox;

/**
 * Binds a search box to the search it starts.
 */
public abstract class SearchInputController {

	public abstract void bind(TextBox searchBox, Command search);
}
