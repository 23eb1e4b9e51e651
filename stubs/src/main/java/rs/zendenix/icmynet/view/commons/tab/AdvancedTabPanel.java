/* Stand-in for the host application's tab panel: a TabLayoutPanel that activates the shown tab. */
package rs.zendenix.icmynet.view.commons.tab;

import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.user.client.ui.TabLayoutPanel;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.view.commons.panel.RequiresActivate;
import rs.zendenix.icmynet.view.commons.panel.RequiresDeactivate;

/**
 * A {@link TabLayoutPanel} whose tab content is told when it is shown ({@link RequiresActivate})
 * and hidden ({@link RequiresDeactivate}).
 */
public class AdvancedTabPanel extends TabLayoutPanel {

	/**
	 * The header of one tab.
	 */
	public static class AdvancedTabHeader {

		private final String headerTitle;

		public AdvancedTabHeader(String headerTitle) {
			this.headerTitle = headerTitle;
		}

		public String getHeaderTitle() {
			return headerTitle;
		}
	}

	private boolean fireEventOnSelect = true;

	private Widget shown;

	/**
	 * @param barHeight
	 *            height of the tab bar
	 * @param barUnit
	 *            unit of the height
	 * @param closable
	 *            unused by this stand-in
	 * @param draggable
	 *            unused by this stand-in
	 */
	public AdvancedTabPanel(double barHeight, Unit barUnit, boolean closable, boolean draggable) {
		super(barHeight, barUnit);
		addSelectionHandler(new SelectionHandler<Integer>() {

			@Override
			public void onSelection(SelectionEvent<Integer> event) {
				tabShown();
			}
		});
	}

	/**
	 * Whether {@link #selectAdvancedTab(int)} fires selection events.
	 */
	public void setFireEventOnSelect(boolean fireEventOnSelect) {
		this.fireEventOnSelect = fireEventOnSelect;
	}

	/**
	 * Selects the tab (ignored when out of range) and activates its content.
	 */
	public void selectAdvancedTab(int index) {
		if (index < 0 || index >= getWidgetCount()) {
			return;
		}
		selectTab(index, fireEventOnSelect);
		tabShown();
	}

	public AdvancedTabHeader getAdvancedTabHeader(int index) {
		Widget tab = getTabWidget(index);
		return new AdvancedTabHeader(tab == null ? null : tab.getElement().getInnerText());
	}

	@Override
	public void clear() {
		super.clear();
		shown = null;
	}

	private void tabShown() {
		int index = getSelectedIndex();
		Widget now = index < 0 ? null : getWidget(index);
		if (now == shown) {
			return;
		}
		if (shown instanceof RequiresDeactivate) {
			((RequiresDeactivate) shown).deactivate();
		}
		shown = now;
		if (now instanceof RequiresActivate) {
			((RequiresActivate) now).activate();
		}
	}
}
