/*
 * Runs the NMS client's main content area: a deck of five panels (devices overview, inventory,
 * device details, monitor overview and monitor groups overview), showing one at a time. The
 * constructor subscribes to framework events from trees, tables, alarm clicks and group actions.
 * Each handler maps its event to a view through showContentPanel, and some then start a server
 * fetch (showMonitor, showMonitorGroup) that fills a panel when the answer arrives. Shared fields
 * remember the last device-side and group-side view so deck-select events can restore them. They
 * also hold a flag that skips one device tree selection, and the group that was visible before the
 * latest switch.
 */
package rs.zendenix.icmynet.nms.client.ui;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DeckLayoutPanel;
import com.google.gwt.user.client.ui.ProvidesResize;
import com.google.gwt.user.client.ui.RequiresResize;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.model.device.MonitorGroup;
import rs.zendenix.icmynet.nms.client.ui.content.group.MonitorGroupsOverviewPanel;
import rs.zendenix.icmynet.nms.client.ui.content.group.table.command.GetMonitorGroupCommand;
import rs.zendenix.icmynet.nms.client.ui.content.group.table.command.GetMonitorGroupResponse;
import rs.zendenix.icmynet.nms.client.ui.content.monitor.MonitorOverviewPanel;
import rs.zendenix.icmynet.nms.client.ui.content.monitor.events.MonitorBackButtonEvent;
import rs.zendenix.icmynet.nms.client.ui.content.monitor.events.MonitorTableSelectEvent;
import rs.zendenix.icmynet.nms.client.ui.content.overview.NmsOverviewPanel;
import rs.zendenix.icmynet.nms.client.ui.devices.DeviceDetailsPanel;
import rs.zendenix.icmynet.nms.client.ui.devices.InventoryDetailsPanel;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors.GetMonitorCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors.GetMonitorResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.events.DeviceTreeSelectEvent;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.MonitorGroupNode;
import rs.zendenix.icmynet.nms.client.ui.events.ContentViewType;
import rs.zendenix.icmynet.nms.client.ui.events.NmsAlarmModuleSwitchEvent;
import rs.zendenix.icmynet.nms.client.ui.events.ViewChangeEvent;
import rs.zendenix.icmynet.nms.client.ui.events.groups.DeviceDeckPanelSelectEvent;
import rs.zendenix.icmynet.nms.client.ui.events.groups.GroupsChipWidgetSelectEvent;
import rs.zendenix.icmynet.nms.client.ui.events.groups.GroupsDeckPanelSelectEvent;
import rs.zendenix.icmynet.nms.client.ui.events.groups.MonitorGroupDeleteEvent;
import rs.zendenix.icmynet.nms.client.ui.events.groups.MonitorGroupsTreeSelectEvent;
import rs.zendenix.icmynet.nms.client.ui.events.groups.MonitorPanelSelectEvent;
import rs.zendenix.icmynet.nms.client.ui.groups.events.JumpToMonitorGroupEvent;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

/**
 * Implementing RequiresResize and ProvidesResize lets a layout parent's resize reach the
 * DeckLayoutPanel through onResize.
 */
public class Content extends Composite implements RequiresResize, ProvidesResize {

    private static ContentUiBinder uiBinder = GWT.create(ContentUiBinder.class);

    interface ContentUiBinder extends UiBinder<Widget, Content> {
    }

    /**
     * Labels that an alarm switch event's click source is compared with; only SCOPE is tested, so
     * any other source, OBJECT included, takes the device path.
     */
    private enum NMSClickSourceColumn {
        SCOPE("SCOPE"), OBJECT("OBJECT");

        // Label of the clicked column
        private String label;

        NMSClickSourceColumn(String label) {
            this.label = label;
        }

        // Returns the label of the clicked column
        public String label() {
            return label;
        }
    }

    @UiField
    DeckLayoutPanel contentDeck;

    NmsOverviewPanel nmsOverviewPanel;

    InventoryDetailsPanel inventoryDetailsPanel;

    DeviceDetailsPanel detailsPanel;

    MonitorOverviewPanel monitorOverviewPanel;

    MonitorGroupsOverviewPanel monitorGroupsOverviewPanel;

    /**
     * While false, the next DeviceTreeSelectEvent changes no view and only resets this to true. It
     * is set false only by an alarm SCOPE click, so the monitor overview it opened stays in place.
     */
    private boolean showNmsOverview = true;

    /**
     * Last device-side type passed to showContentPanel (any handled type except
     * MONITOR_GROUP_OVERVIEW); null until the first such call.
     */
    private ContentViewType deviceDeckActiveView;

    /**
     * Set only to MONITOR_GROUP_OVERVIEW, once that view has been shown; null before.
     */
    private ContentViewType groupsDeckActiveView;

    /**
     * Group loaded in the groups panel at the moment of the latest view switch, or null if that
     * panel was not visible; read when a deletion completes.
     */
    private MonitorGroup previousGroup;

    public Content() {
        nmsOverviewPanel = new NmsOverviewPanel();
        inventoryDetailsPanel = new InventoryDetailsPanel();
        detailsPanel = new DeviceDetailsPanel();
        monitorOverviewPanel = new MonitorOverviewPanel();
        monitorGroupsOverviewPanel = new MonitorGroupsOverviewPanel();
        previousGroup = null;

        Framework.addEventHandler(ViewChangeEvent.TYPE, new ViewChangeEvent.Handler() {
            public void onChange(ViewChangeEvent event) {
                showContentPanel(event.getContentViewType());
            }
        });

        Framework.addEventHandler(DeviceTreeSelectEvent.TYPE, new DeviceTreeSelectEvent.Handler() {
            public void onSelect(DeviceTreeSelectEvent event) {
                if (!showNmsOverview) { // skip this one selection and re-enable the overview switch
                    showNmsOverview = true;
                } else {
                    // The node decides between the table-style overview and a single device's
                    // details.
                    boolean isDevicesOverview = NmsOverviewPanel.isTableOverview(event.getNode());
                    if (isDevicesOverview) {
                        showContentPanel(ContentViewType.DEVICES_OVERVIEW);
                    } else {
                        showContentPanel(ContentViewType.DEVICE_DETAILS);
                    }
                }
            }
        });

        // The panel is shown first, then given the monitor and told to load, so the load targets
        // the now-visible panel.
        Framework.addEventHandler(MonitorTableSelectEvent.TYPE, new MonitorTableSelectEvent.Handler() {
            public void onSelect(MonitorTableSelectEvent event) {
                showContentPanel(ContentViewType.MONITOR_OVERVIEW);
                monitorOverviewPanel.setMonitor(event.getMonitor());
                monitorOverviewPanel.loadData();
            }
        });

        Framework.addEventHandler(NmsAlarmModuleSwitchEvent.TYPE, new NmsAlarmModuleSwitchEvent.Handler() {
            public void onSwitch(NmsAlarmModuleSwitchEvent event) {
                String clickSource = event.getClickSource();
                // Example: a SCOPE click on monitor 42 clears the tree flag, shows the monitor
                // overview and fetches monitor 42. Any other source shows the devices overview
                // while the details panel is moved to its monitors tab for that monitor.
                if (clickSource.equals(NMSClickSourceColumn.SCOPE.label())) {
                    showNmsOverview = false;
                    showContentPanel(ContentViewType.MONITOR_OVERVIEW);
                    showMonitor(event.getMonitorId());
                } else {
                    showNmsOverview = true;
                    showContentPanel(ContentViewType.DEVICES_OVERVIEW);
                    detailsPanel.switchToMonitorsTab(event.getMonitorId());
                }
            }
        });

        Framework.addEventHandler(MonitorBackButtonEvent.TYPE, new MonitorBackButtonEvent.Handler() {
            public void onClick(MonitorBackButtonEvent event) {
                showNmsOverview = true;
                showContentPanel(ContentViewType.DEVICE_DETAILS);
                // Returns to the device details panel and selects the monitor the user came back
                // from.
                detailsPanel.switchToMonitorsTab(event.getMonitor().getId());
            }
        });

        Framework.addEventHandler(MonitorGroupsTreeSelectEvent.TYPE, new MonitorGroupsTreeSelectEvent.Handler() {
            public void onSelect(MonitorGroupsTreeSelectEvent event) {
                showContentPanel(ContentViewType.MONITOR_GROUP_OVERVIEW);
                // If the node carries no group, only the empty groups panel is shown.
                MonitorGroupNode selectedNode = (MonitorGroupNode) event.getNode().getUserObject();
                if (selectedNode != null) {
                    showMonitorGroup(selectedNode.getIdMonitorGroup());
                }
            }
        });
        Framework.addEventHandler(DeviceDeckPanelSelectEvent.TYPE, new DeviceDeckPanelSelectEvent.Handler() {

            public void onSelect(DeviceDeckPanelSelectEvent event) {
                showCurrentDeviceDeckView();
            }
        });
        Framework.addEventHandler(GroupsDeckPanelSelectEvent.TYPE, new GroupsDeckPanelSelectEvent.Handler() {

            public void onSelect(GroupsDeckPanelSelectEvent event) {
                // Restores the groups view only once a group has been loaded into its panel.
                if (monitorGroupsOverviewPanel.getMonitorGroup() != null) {
                    showCurrentGroupsDeckView();
                }
            }
        });
        Framework.addEventHandler(GroupsChipWidgetSelectEvent.TYPE, new GroupsChipWidgetSelectEvent.Handler() {

            public void onSelect(GroupsChipWidgetSelectEvent event) {
                // The group sent carries only the chip's name; no id is set on it.
                showCurrentGroupsDeckView();
                MonitorGroup monitorGroup = new MonitorGroup();
                monitorGroup.setName(event.getMonitorGroupName());
                JumpToMonitorGroupEvent groupEvent = new JumpToMonitorGroupEvent();
                groupEvent.setGroupToJump(monitorGroup);
                Framework.fireEvent(groupEvent);
            }
        });
        Framework.addEventHandler(MonitorPanelSelectEvent.TYPE, new MonitorPanelSelectEvent.Handler() {

            public void onSelect(MonitorPanelSelectEvent event) {
                // A null monitor id leaves the view unchanged.
                if (event.getMonitorId() != null) {
                    showContentPanel(ContentViewType.MONITOR_OVERVIEW);
                    showMonitor((event.getMonitorId()));
                }
            }
        });

        Framework.addEventHandler(MonitorGroupDeleteEvent.TYPE, new MonitorGroupDeleteEvent.Handler() {

            public void onDeleteComplete(MonitorGroupDeleteEvent event) {
                if (previousGroup != null) {
                    showMonitorGroup(previousGroup.getId());
                } else {
                    showCurrentDeviceDeckView();
                }
                Framework.fireEvent(new JumpToMonitorGroupEvent(null));
                previousGroup = null;
                monitorGroupsOverviewPanel.setMonitorGroup(null);
            }

        });

        // Binding creates contentDeck, so every deck call has to come after this line.
        initWidget(uiBinder.createAndBindUi(this));

        contentDeck.forceLayout();
        // Panels are shown by widget reference, so the order they are added in does not affect
        // which one appears.
        contentDeck.add(nmsOverviewPanel);
        contentDeck.add(inventoryDetailsPanel);
        contentDeck.add(detailsPanel);
        contentDeck.add(monitorOverviewPanel);
        contentDeck.add(monitorGroupsOverviewPanel);

        // The deck has no visible widget yet, so setPreviousViewInfo leaves previousGroup null
        // here.
        showContentPanel(ContentViewType.defaultView());
    }

    /**
     * @param type
     *            the content view to show
     */
    protected void showContentPanel(ContentViewType type) {
        setPreviousViewInfo();
        detailsPanel.setDeviceViewOnMonitorTab(false);
        switch (type) {
        case DEVICES_OVERVIEW:
            deviceDeckActiveView = type;
            contentDeck.showWidget(nmsOverviewPanel);
            break;
        case INVENTORY:
            deviceDeckActiveView = type;
            contentDeck.showWidget(inventoryDetailsPanel);
            break;
        case MONITOR_OVERVIEW:
            deviceDeckActiveView = type;
            contentDeck.showWidget(monitorOverviewPanel);
            break;
        case DEVICE_DETAILS:
            deviceDeckActiveView = type;
            detailsPanel.setDeviceViewOnMonitorTab(true);
            contentDeck.showWidget(detailsPanel);
            break;
        case MONITOR_GROUP_OVERVIEW:
            groupsDeckActiveView = type;
            contentDeck.showWidget(monitorGroupsOverviewPanel);
            break;
        default:
            Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, "Unknown view selected"));
        }
    }

    /**
     * Re-shows the last device-side view; does nothing if none has been shown yet.
     */
    private void showCurrentDeviceDeckView() {
        if (deviceDeckActiveView != null) {
            showContentPanel(deviceDeckActiveView);
        }
    }

    /**
     * Re-shows the groups view; does nothing before it has been shown once.
     */
    private void showCurrentGroupsDeckView() {
        if (groupsDeckActiveView != null) {
            showContentPanel(groupsDeckActiveView);
        }
    }

    /**
     * Must run before the deck changes widget, because it reads the panel that is visible now.
     * Example: leaving the groups panel showing group 7 keeps group 7 in previousGroup, while
     * leaving any other panel sets it to null.
     */
    private void setPreviousViewInfo() {
        if (contentDeck.getVisibleWidget() instanceof MonitorGroupsOverviewPanel) {
            previousGroup = monitorGroupsOverviewPanel.getMonitorGroup();
        } else {
            previousGroup = null;
        }
    }

    /**
     * Acts only while a monitor is loaded. It leaves edit mode before reloading, so the fresh data
     * replaces the panel's contents.
     */
    public void refresh() {
        if (monitorOverviewPanel != null && monitorOverviewPanel.getMonitor() != null) {
            monitorOverviewPanel.cancelEditMode();
            monitorOverviewPanel.loadData();
        }
    }

    /**
     * Fetches the monitor with the "nms" session. A charted monitor is loaded into the
     * already-shown monitor overview. An uncharted one sends the user to the device details
     * monitors tab instead and re-enables tree selections. A failed response changes nothing.
     */
    private void showMonitor(Long monitorId) {
        final GetMonitorCommand cmd = new GetMonitorCommand(Framework.getSession("nms"), monitorId);
        Framework.execute(cmd, new ServiceResponse<GetMonitorResponse>() {
            public void onResponse(GetMonitorResponse result) {
                if (result.isSuccess()) {
                    if (result.getMonitor().getCharted()) {
                        monitorOverviewPanel.setMonitor(result.getMonitor());
                        monitorOverviewPanel.loadData();
                    } else {
                        //go to monitors tab
                        showNmsOverview = true;
                        showContentPanel(ContentViewType.DEVICE_DETAILS);
                        detailsPanel.switchToMonitorsTab(result.getMonitor().getId());
                    }
                }

            }
        });
    }

    /**
     * Loads the group asynchronously into the groups panel; on failure the panel keeps whatever
     * group it held.
     */
    private void showMonitorGroup(Long groupId) {
        final GetMonitorGroupCommand cmd = new GetMonitorGroupCommand(Framework.getSession("nms"));
        cmd.setMonitorGroupId(groupId);
        Framework.execute(cmd, new ServiceResponse<GetMonitorGroupResponse>() {
            public void onResponse(GetMonitorGroupResponse result) {
                if (result.isSuccess()) {
                    monitorGroupsOverviewPanel.setMonitorGroup(result.getMonitorGroup());
                }
            }
        });
    }

    @Override
    public void onResize() {
        // Passes the resize on to the deck, which lays out its visible panel.
        contentDeck.onResize();
    }
}
