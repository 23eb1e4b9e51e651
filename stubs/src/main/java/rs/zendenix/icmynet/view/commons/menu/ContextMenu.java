/* Stand-in for the host application's widget library: a popup menu of ContextMenuItems; choosing an item closes the menu and runs the item's command. */
package rs.zendenix.icmynet.view.commons.menu;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.MenuItem;
import com.google.gwt.user.client.ui.PopupPanel;

import rs.zendenix.icmynet.view.commons.menu.item.ContextMenuItem;

public class ContextMenu extends PopupPanel {

	private final MenuBar menu = new MenuBar(true);

	public ContextMenu() {
		super(true);
		setStyleName("contextMenu", true);
		setWidget(menu);
	}

	public void addCommand(ContextMenuItem item) {
		final Scheduler.ScheduledCommand command = item.getScheduledCommand();
		MenuItem entry = new MenuItem(item.getText(), new Scheduler.ScheduledCommand() {
			@Override
			public void execute() {
				hide();
				if (command != null) {
					command.execute();
				}
			}
		});
		entry.setEnabled(item.isEnabled());
		menu.addItem(entry);
	}
}
