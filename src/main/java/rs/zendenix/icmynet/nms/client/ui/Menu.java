/*
 * Builds the main navigation column from a UiBinder template. It holds a tab panel whose selection
 * announces a content-view change over the framework event bus, a monitoring panel, and a
 * clickable settings area that sends the browser to another page. Resize calls are passed on to
 * the monitoring panel. The opened flag is set and returned through its accessors.
 */
package rs.zendenix.icmynet.nms.client.ui;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.RequiresResize;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.nms.client.locale.NmsMessages;
import rs.zendenix.icmynet.nms.client.ui.events.ContentViewType;
import rs.zendenix.icmynet.nms.client.ui.events.ViewChangeEvent;
import rs.zendenix.icmynet.nms.client.ui.resource.NmsClientBundle;
import rs.zendenix.icmynet.view.commons.tab.AdvancedTabPanel;
import rs.zendenix.icmynet.view.framework.client.Framework;

public class Menu extends Composite implements RequiresResize {

	interface MenuUiBinder extends UiBinder<Widget, Menu> {
	}

	private static MenuUiBinder	uiBinder					= GWT.create(MenuUiBinder.class);
	private static final String	DEVICES_SETTINGS_LOCATION	= "/elrerio/#settings:nms:device+types";
	
	/**
	 * Because this field is marked provided, the constructor must create it before createAndBindUi
	 * runs; otherwise the template would receive null instead of this configured panel.
	 */
	@UiField(provided = true) AdvancedTabPanel	mainTab;
	@UiField MonitoringPanel	menuDevice;
	@UiField FocusPanel			settingsPanel;

	private boolean opened		= true;

	public Menu() {
		mainTab = new AdvancedTabPanel(40, Style.Unit.PX, false, false);
		mainTab.setAnimationDuration(0);
		
		initWidget(uiBinder.createAndBindUi(this));

		// Injects the shared stylesheet so the style names set on widgets take effect; repeated
		// calls from other panels do nothing more.
		NmsClientBundle.instance.nmsCss().ensureInjected();

		settingsPanel.setTitle("Network settings");

		HTML settingsHTML = new HTML(NmsMessages.instance.menuPanelSettings());
		settingsPanel.add(settingsHTML);
		settingsPanel.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Window.Location.assign replaces the current page with the fixed location,
				// leaving this application view.
				Window.Location.assign(DEVICES_SETTINGS_LOCATION);

			}
		});
		
		mainTab.addSelectionHandler(new SelectionHandler<Integer>() {
			@Override
			public void onSelection(SelectionEvent<Integer> event) {
				// Tab 0 switches the content to the devices overview, tab 1 to the device inventory.
				if (event.getSelectedItem() == 0) {
					Framework.fireEvent(new ViewChangeEvent(ContentViewType.DEVICES_OVERVIEW));
				} else if (event.getSelectedItem() == 1) {
					Framework.fireEvent(new ViewChangeEvent(ContentViewType.INVENTORY));
				}
			}	
		});
		// Selects the first tab only after the selection handler above has been registered.
		mainTab.selectAdvancedTab(0);

	}

	public void setOpened(boolean opened) {
		this.opened = opened;
	}

	public boolean isOpened() {
		return opened;
	}

	@Override
	public void onResize() {
		// Only the monitoring panel is told to resize; the tab panel is not notified from here.
		menuDevice.onResize();
	}
}
