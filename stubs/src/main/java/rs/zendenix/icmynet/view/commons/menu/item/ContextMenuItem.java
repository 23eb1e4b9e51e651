/* Stand-in for the host application's widget library: one entry of a context menu, running a command. */
package rs.zendenix.icmynet.view.commons.menu.item;

import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.MenuItem;

public class ContextMenuItem extends MenuItem {

	public ContextMenuItem(String text, Command command) {
		super(text, command);
	}
}
