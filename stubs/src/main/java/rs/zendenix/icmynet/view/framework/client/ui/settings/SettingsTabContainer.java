/* Stand-in for the host application's settings: the settings page of one module, a tab panel whose tab is chosen by
 * the location #settings:<module>:<tab title, '+' for spaces>. */
package rs.zendenix.icmynet.view.framework.client.ui.settings;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.TabLayoutPanel;

public abstract class SettingsTabContainer extends Composite {

	private TabLayoutPanel tabs;

	/** The module tag this settings page belongs to, as it appears in the location. */
	protected abstract String getSettingsItemName();

	/** Binds the tab panel to the location; the tab the location names is selected once the subclass is built. */
	protected void constructor(TabLayoutPanel tabs) {
		this.tabs = tabs;
		History.addValueChangeHandler(new ValueChangeHandler<String>() {
			@Override
			public void onValueChange(ValueChangeEvent<String> event) {
				showLocation(event.getValue());
			}
		});
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
			@Override
			public void execute() {
				showLocation(History.getToken());
			}
		});
	}

	private void showLocation(String token) {
		if (token == null) {
			return;
		}
		String[] parts = token.split(":");
		if (parts.length < 3 || !"settings".equals(parts[0]) || !getSettingsItemName().equals(parts[1])) {
			return;
		}
		String wanted = parts[2].replace('+', ' ').trim();
		for (int i = 0; i < tabs.getWidgetCount(); i++) {
			String title = tabs.getTabWidget(i).getElement().getInnerText().trim();
			if (title.equalsIgnoreCase(wanted)) {
				tabs.selectTab(i);
				return;
			}
		}
	}
}
