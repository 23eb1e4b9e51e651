package rs.zendenix.icmynet.nms.client.ui;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.RequiresResize;
import com.google.gwt.user.client.ui.StackLayoutPanel;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.nms.client.locale.NmsMessages;
import rs.zendenix.icmynet.nms.client.ui.devices.DeviceDeckPanel;
import rs.zendenix.icmynet.nms.client.ui.events.NmsAlarmModuleSwitchEvent;
import rs.zendenix.icmynet.nms.client.ui.events.groups.DeviceDeckPanelSelectEvent;
import rs.zendenix.icmynet.nms.client.ui.events.groups.GroupsDeckPanelSelectEvent;
import rs.zendenix.icmynet.nms.client.ui.events.groups.MonitorGroupsTableSelectEvent;
import rs.zendenix.icmynet.nms.client.ui.events.groups.MonitorGroupsTreeSelectEvent;
import rs.zendenix.icmynet.nms.client.ui.groups.GroupsDeckPanel;
import rs.zendenix.icmynet.nms.client.ui.resource.NmsClientBundle;
import rs.zendenix.icmynet.view.framework.client.Framework;

public class MonitoringPanel extends LayoutPanel implements RequiresResize {
	interface MonitoringPanelUiBinder extends UiBinder<Widget, MonitoringPanel> {
	}

	/**
	 * Ordinals are used as stack indexes, so this order must match the order of the menu.add calls
	 * below: DEVICES 0, GROUPS 1.
	 */
	enum PanelDeck {
		DEVICES, GROUPS
	};
	private StackLayoutPanel menu;
	private DeviceDeckPanel devicesDeckPanel;
	private GroupsDeckPanel groupsDeckPanel;

	public MonitoringPanel() {
		NmsClientBundle.instance.nmsCss().ensureInjected();
		devicesDeckPanel = new DeviceDeckPanel();
		groupsDeckPanel = new GroupsDeckPanel();
		
		menu = new StackLayoutPanel(Style.Unit.PX);
		menu.setStylePrimaryName("menuPanel");
		// Each stack header is 30 px. Adding, removing or reordering panels here requires the same
		// change in PanelDeck.
		menu.add(devicesDeckPanel, NmsMessages.instance.menuPanelDevices(), 30);
		menu.add(groupsDeckPanel, NmsMessages.instance.menuPanelMonitorGroups(), 30);

		menu.addSelectionHandler(new SelectionHandler<Integer>() {
			@Override
			public void onSelection(SelectionEvent<Integer> event) {
				Widget selected = menu.getWidget(event.getSelectedItem());
				// Any panel other than the groups deck is reported as the devices deck.
				if (selected instanceof GroupsDeckPanel) {
					Framework.fireEvent(new GroupsDeckPanelSelectEvent());
				} else {
					Framework.fireEvent(new DeviceDeckPanelSelectEvent());
				}
			}
		});

		Framework.addEventHandler(NmsAlarmModuleSwitchEvent.TYPE, new NmsAlarmModuleSwitchEvent.Handler() {

			@Override
			public void onSwitch(NmsAlarmModuleSwitchEvent event) {
				menu.showWidget(MonitoringPanel.PanelDeck.DEVICES.ordinal());
			}
		});

		// Selecting a group in the table jumps to the devices deck. Selecting one in the tree
		// jumps to the groups deck.
		Framework.addEventHandler(MonitorGroupsTableSelectEvent.TYPE, new MonitorGroupsTableSelectEvent.Handler() {

			@Override
			public void onSelect(MonitorGroupsTableSelectEvent event) {
				menu.showWidget(MonitoringPanel.PanelDeck.DEVICES.ordinal());
			}
		});

		Framework.addEventHandler(MonitorGroupsTreeSelectEvent.TYPE, new MonitorGroupsTreeSelectEvent.Handler() {

			@Override
			public void onSelect(MonitorGroupsTreeSelectEvent event) {
				menu.showWidget(MonitoringPanel.PanelDeck.GROUPS.ordinal());
			}
		});

		add(menu);
	}

	@Override
	public void onResize() {
		// LayoutPanel children are resized through menu, which this panel forwards explicitly.
		menu.onResize();
	}
}
