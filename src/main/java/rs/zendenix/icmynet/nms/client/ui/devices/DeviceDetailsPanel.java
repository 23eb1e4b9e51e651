/*
 * Shows the details of whatever is selected in the device tree: a summary header and a tab panel
 * holding properties, monitors and one tab per subdevice type. Tree selection events drive
 * everything. Device and subdevice-type nodes fetch the device and rebuild through
 * loadDeviceDetails, while subdevice nodes fetch the subdevice and build a monitors tab plus its
 * subdevice tabs. A second handler stores an alarm-forward event so the next rebuild can preselect
 * a monitor. The selected node, the load start time and the reused monitors tab are shared state
 * read by the asynchronous server callbacks.
 */
package rs.zendenix.icmynet.nms.client.ui.devices;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.RequiresResize;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.SubdeviceCategory;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.nms.client.locale.NmsMessages;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.GetDeviceCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.GetDeviceResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.GetSubdeviceCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.GetSubdeviceResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.GetSubdeviceTabNamesCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.GetSubdeviceTabNamesResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.tabs.DevicePropertiesTab;
import rs.zendenix.icmynet.nms.client.ui.devices.tabs.MonitorsTab;
import rs.zendenix.icmynet.nms.client.ui.devices.tabs.SubdevicesTab;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.events.DeviceTreeSelectEvent;
import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.nms.client.settings.tree.SubdeviceNode;
import rs.zendenix.icmynet.nms.client.settings.tree.SubdeviceTypeNode;
import rs.zendenix.icmynet.nms.client.ui.events.NmsAlarmModuleSwitchForwardEvent;
import rs.zendenix.icmynet.nms.client.ui.resource.NmsClientBundle;
import rs.zendenix.icmynet.view.commons.panel.glass.GlassPanelManager;
import rs.zendenix.icmynet.view.commons.tab.AdvancedTabPanel;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

public class DeviceDetailsPanel extends Composite implements RequiresResize {

    private static DeviceDetailsPanelUiBinder uiBinder = GWT.create(DeviceDetailsPanelUiBinder.class);

    @UiField
    DockLayoutPanel mainContainer;
    @UiField
    FlowPanel containerSummary;
    @UiField
    LayoutPanel tabsContainer;
    /**
     * Marked provided, so the binder uses this instance instead of creating one; the constructor
     * must assign it before createAndBindUi runs.
     */
    @UiField(provided = true)
    AdvancedTabPanel tabs;
    private Label titleSubdevice;
    /**
     * Recreated on every device load; the previous instance is asked to save before the tabs are
     * cleared.
     */
    private DevicePropertiesTab tabDeviceProperties;
    /**
     * Created lazily once and then reused across selections, so its timer and view state carry
     * over between devices and subdevices.
     */
    private MonitorsTab tabMonitors;
    private Device deviceSelected;
    /**
     * Tree node of the latest selection; async callbacks read it to decide whether their response
     * still matches what the user is looking at.
     */
    private TreeNodeInfo selectedNode;
    /**
     * Start of the current load in milliseconds, reset on each tree selection and used for the
     * elapsed-time text.
     */
    private long time = System.currentTimeMillis();
    private Label timeLabel;

    /**
     * Pending alarm forward; it is consumed and set back to null as soon as a rebuild applies its
     * monitor id, so it acts only once.
     */
    private NmsAlarmModuleSwitchForwardEvent alarmModuleSwitchForwardEvent;

    public DeviceDetailsPanel() {
        tabs = new AdvancedTabPanel(40, Style.Unit.PX, false, false);
        tabs.setFireEventOnSelect(false);
        tabs.setAnimationDuration(0);
        tabs.setWidth("100%");
        tabs.setHeight("100%");
        tabs.getElement().getStyle().setMargin(0, Style.Unit.PX);

        // Must follow the creation of tabs above, because the binder injects that provided field
        // into the template.
        initWidget(uiBinder.createAndBindUi(this));

        NmsClientBundle.instance.nmsCss().ensureInjected();
        tabsContainer.setStylePrimaryName("settingsPatternDetailsBackground");
        // Hidden until the first selection has filled the tabs.
        tabsContainer.setVisible(false);

        titleSubdevice = new Label();
        titleSubdevice.setStylePrimaryName("panelSubTitle");
        containerSummary.add(titleSubdevice);
        timeLabel = new Label("Loading ...");


        // Every tree selection restarts the timing and dispatches on the node's user object type;
        // other user object types are ignored.
        Framework.addEventHandler(DeviceTreeSelectEvent.TYPE, new DeviceTreeSelectEvent.Handler() {
            @Override
            public void onSelect(final DeviceTreeSelectEvent event) {
                time = System.currentTimeMillis();
                timeLabel.setText("Loading ...");
                // Before switching content, stops the timer of the shared monitors tab, which may
                // still belong to the previous selection.
                if (tabMonitors != null) {
                    tabMonitors.clearTimer();
                }
                // The previous node is captured before it is overwritten, so the device callback
                // can tell whether the user came from a subdevice or subdevice-type node.
                final TreeNodeInfo oldNode = selectedNode;
                selectedNode = event.getNode();
                if (selectedNode.getUserObject() instanceof DeviceNode) {
                    DeviceNode deviceNode = (DeviceNode) selectedNode.getUserObject();
                    loadDeviceFromServer(deviceNode.getIdDevice(), new DeviceLoadCallback() {
                        @Override
                        public void onDeviceLoad(Device device) {
                            // Rebuilds when forced, when no device is recorded, when the ids
                            // differ, or when the previous node was a subdevice or subdevice-type
                            // node. For example, going from a subdevice back to its parent device
                            // rebuilds even though the device id is unchanged.
                            if (event.isForceLoad() || deviceSelected == null || !deviceSelected.getId().equals(device.getId())
                                    || (oldNode != null && (oldNode.getUserObject() instanceof SubdeviceNode
                                    || oldNode.getUserObject() instanceof SubdeviceTypeNode))) {
                                loadDeviceDetails(device);
                            }
                        }
                    });
                } else if (selectedNode.getUserObject() instanceof SubdeviceTypeNode) {
                    final SubdeviceTypeNode subdeviceTypeNode = (SubdeviceTypeNode) selectedNode.getUserObject();
                    // A subdevice-type node is expected to sit directly under a device node; any
                    // other parent makes this cast fail.
                    DeviceNode deviceParentNode = (DeviceNode) selectedNode.getParent().getUserObject();
                    loadDeviceFromServer(deviceParentNode.getIdDevice(), new DeviceLoadCallback() {
                        @Override
                        public void onDeviceLoad(Device deviceParent) {
                            boolean found = false;
                            // When the parent device is already shown, only the tab whose header
                            // equals the category string is selected, and no reload happens.
                            if (deviceSelected != null && deviceSelected.equals(deviceParent)) {
                                for (int i = 0; i < tabs.getWidgetCount(); i++) {
                                    if (tabs.getAdvancedTabHeader(i).getHeaderTitle().equals(subdeviceTypeNode.getSubdeviceType().getSubdeviceCategory().toString())) {
                                        found = true;
                                        tabs.selectAdvancedTab(i);
                                        break;
                                    }
                                }
                            }
                            if (!found) {
                                // Covers the tabs with a glass panel while reloading; the
                                // onComplete of the subdevice-tab request in loadDeviceDetails
                                // removes it.
                                GlassPanelManager.get(tabs).block();
                                loadDeviceDetails(deviceParent);
                            }
                        }
                    });
                } else if (selectedNode.getUserObject() instanceof SubdeviceNode) {
                    SubdeviceNode subdeviceNode = (SubdeviceNode) selectedNode.getUserObject();
                    GetSubdeviceCommand cmd = new GetSubdeviceCommand(Framework.getSession("nms"), subdeviceNode.getIdSubdevice());
                    Framework.execute(cmd, new ServiceResponse<GetSubdeviceResponse>() {
                        @Override
                        public void onResponse(GetSubdeviceResponse result) {
                            // Unsuccessful responses leave the previous content in place.
                            if (result.isSuccess()) {
                                final Subdevice subdevice = result.getSubdevice();
                                containerSummary.clear();
                                tabs.clear();
                                tabsContainer.setVisible(true);
                                String ipAddresses = null;
                                Set<String> subdeviceAddresses = subdevice.getIpAddressStringMap().keySet();
                                if (subdeviceAddresses != null && !subdeviceAddresses.isEmpty()) {
                                    // A set's toString gives "[a, b]", and cutting the first and
                                    // last character leaves "a, b" for the summary.
                                    ipAddresses = subdeviceAddresses.toString();
                                    ipAddresses = ipAddresses.substring(1, ipAddresses.length() - 1);
                                }
                                ResourceInfo resourceInfo = new ResourceInfo(subdevice.getName(), subdevice.getDescription(),
                                        ipAddresses, subdevice.getResourceList());
                                containerSummary.add(resourceInfo);
                                if (tabMonitors == null) {
                                    tabMonitors = new MonitorsTab();
                                }
                                tabMonitors.deactivate();
                                tabMonitors.setSubdevice(subdevice);
                                tabs.add(tabMonitors, NmsMessages.instance.tabPanelMonitors());

                                //if via monitoring alarm
                                if (alarmModuleSwitchForwardEvent != null) {
                                    tabs.selectTab(tabMonitors);
                                    tabMonitors.setMonitorIdToSelect(alarmModuleSwitchForwardEvent.getMonitorId());
                                    alarmModuleSwitchForwardEvent = null;
                                }
                                // Kept final so the callback can read the subdevice back from the
                                // command it sent.
                                final GetSubdeviceTabNamesCommand subdevicesCmd = new GetSubdeviceTabNamesCommand(Framework.getSession("nms"), subdevice);
                                Framework.execute(subdevicesCmd, new ServiceResponse<GetSubdeviceTabNamesResponse>() {
                                    @Override
                                    public void onResponse(GetSubdeviceTabNamesResponse result) {
                                        List<SubdeviceType> subdeviceTypesList = result.getList();

                                        if (subdeviceTypesList != null && !subdeviceTypesList.isEmpty()) {
                                            for (SubdeviceType subdeviceType : subdeviceTypesList) {

                                                // Null entries in the returned list are skipped
                                                // instead of producing a tab.
                                                if (subdeviceType == null)
                                                    continue;

                                                // Adding a tab may change the selection, so the
                                                // selected index is remembered and restored right
                                                // after the add.
                                                final int lastSelectedIndex = tabs.getSelectedIndex();
                                                final SubdevicesTab tabSubdevices = new SubdevicesTab();
                                                tabSubdevices.setSubdeviceParent(subdevicesCmd.getSubdevice());
                                                tabSubdevices.setSubdeviceType(subdeviceType);
                                                tabs.add(tabSubdevices, subdeviceType.getSubdeviceCategory().toString());
                                                tabs.selectAdvancedTab(lastSelectedIndex);
                                                // Each new subdevice tab is covered by a glass panel
                                                // as soon as it is added.
                                                GlassPanelManager.get(tabSubdevices).block();
                                            }
                                        }

                                        // Divides by 1000.0, so fractions are kept: 1500 ms shows
                                        // as "Loaded in 1.5s".
                                        timeLabel.setText("Loaded in " + ((System.currentTimeMillis() - time) / 1000.0) + "s");
                                    }

                                    // Runs when the request finishes and removes the glass panel
                                    // from the tab panel.
                                    public void onComplete() {
                                        GlassPanelManager.get(tabs).unblock();
                                    }
                                });

                                // Sizes the summary area to the rendered height of the
                                // ResourceInfo just added; it must run after the add so a height
                                // exists.
                                mainContainer.setWidgetSize(containerSummary, containerSummary.getWidget(0).getOffsetHeight());
                            }
                        }
                    });
                }
            }
        });

        Framework.addEventHandler(NmsAlarmModuleSwitchForwardEvent.TYPE, new NmsAlarmModuleSwitchForwardEvent.Handler() {
            @Override
            public void onSwitch(NmsAlarmModuleSwitchForwardEvent event) {
                alarmModuleSwitchForwardEvent = event;
            }
        });
    }

    /**
     * Walks up the parent chain until a subdevice that has a device is reached. It returns null
     * when the topmost parent has none.
     */
    private Device findDeviceForSubdevice(Subdevice subdevice) {
        if (subdevice.getDevice() == null) {
            if (subdevice.getParent() == null) {
                return null;
            } else {
                return findDeviceForSubdevice(subdevice.getParent());
            }
        } else {
            return subdevice.getDevice();
        }
    }

    /**
     * Rebuilds the header and tabs for a device: properties and monitors are added at once, and
     * subdevice-type tabs are added when the server answers.
     */
    private void loadDeviceDetails(Device device) {
        if (tabDeviceProperties != null) {
            // Lets the outgoing properties tab store pending edits before clear() discards it.
            tabDeviceProperties.saveIfNeeded();
        }
        containerSummary.clear();
        tabs.clear();
        tabsContainer.setVisible(true);

        String deviceTypesStr = "";
        if (device.getDeviceTypes() != null && !device.getDeviceTypes().isEmpty()) {
            // Works on a copy, keeps only the most specific types, then orders them by parent
            // breadcrumb and then by name, ignoring case in both.
            List<DeviceType> deviceTypes = new ArrayList<DeviceType>(device.getDeviceTypes());
            deviceTypes = getDeviceTypesLeaves(deviceTypes);
            Collections.sort(deviceTypes, new Comparator<DeviceType>() {
                @Override
                public int compare(DeviceType o1, DeviceType o2) {
                    int compare = o1.getParentBreadcrumb().compareToIgnoreCase(o2.getParentBreadcrumb());
                    if (compare == 0) {
                        return o1.getName().compareToIgnoreCase(o2.getName());
                    }
                    return compare;
                }
            });

            // Same bracket trimming as for addresses: "[A, B]" becomes "A, B"; with no types the
            // string stays empty.
            deviceTypesStr = deviceTypes.toString();
            deviceTypesStr = deviceTypesStr.substring(1, deviceTypesStr.length() - 1);
        }

        // A missing vendor type passes null rather than a name.
        ResourceInfo resourceInfo = new ResourceInfo(device.getName(), device.getDescription(), device.getIpAddress().toString(),
                device.getVendorType() != null ? device.getVendorType().getName() : null, deviceTypesStr, device.getResourceList());
        containerSummary.add(resourceInfo);

        tabDeviceProperties = new DevicePropertiesTab();
        tabs.add(tabDeviceProperties, NmsMessages.instance.tabPanelProperties());
        tabDeviceProperties.setDevice(device);

        if (tabMonitors == null) {
            tabMonitors = new MonitorsTab();
        }
        tabMonitors.deactivate();
        tabMonitors.setDevice(device);
        tabs.add(tabMonitors, NmsMessages.instance.tabPanelMonitors());

        // Kept final so the callback can compare the requested device with the node selected when
        // the answer arrives.
        final GetSubdeviceTabNamesCommand cmd = new GetSubdeviceTabNamesCommand(Framework.getSession("nms"), device);
        Framework.execute(cmd, new ServiceResponse<GetSubdeviceTabNamesResponse>() {
            @Override
            public void onResponse(GetSubdeviceTabNamesResponse result) {

                // The selection may have changed while the request was pending. For device and
                // subdevice-type nodes, the response is dropped unless it belongs to the device
                // now selected, so stale tabs are not added.
                final Object userObject = selectedNode.getUserObject();
                final Object parentObject = selectedNode.getParent().getUserObject();
                if (userObject instanceof SubdeviceTypeNode) {
                    if (!sameAsDeviceFromCommand(cmd, parentObject)) {
                        return;
                    }
                }
                if (userObject instanceof DeviceNode) {
                    if (!sameAsDeviceFromCommand(cmd, userObject)) {
                        return;
                    }
                }

                List<SubdeviceType> subdeviceTypesList = result.getList();
                if (subdeviceTypesList != null && !subdeviceTypesList.isEmpty()) {
                    for (SubdeviceType subdeviceType : subdeviceTypesList) {
                        final int lastSelectedIndex = tabs.getSelectedIndex();
                        // Tabs are added only while some tab is selected; -1 means none, and then
                        // this type gets no tab.
                        if (lastSelectedIndex != -1) {
                            final SubdevicesTab tabSubdevices = new SubdevicesTab();
                            tabSubdevices.setSubdeviceParent(cmd.getDevice());
                            tabSubdevices.setSubdeviceType(subdeviceType);
                            tabs.add(tabSubdevices, subdeviceType.getSubdeviceCategory().toString());
                            GlassPanelManager.get(tabSubdevices).block();

                            // Restores the tab that was selected before the add, normally the
                            // monitors tab chosen synchronously below.
                            tabs.selectAdvancedTab(lastSelectedIndex);
                        }

                    }
                }

                // After a subdevice-type click, jumps to the tab whose header matches that type's
                // category.
                if (userObject instanceof SubdeviceTypeNode) {
                    SubdeviceTypeNode subdeviceTypeNode = (SubdeviceTypeNode) userObject;
                    for (int i = 0; i < tabs.getWidgetCount(); i++) {
                        SubdeviceCategory subdeviceCategory = subdeviceTypeNode.getSubdeviceType().getSubdeviceCategory();
                        if (tabs.getAdvancedTabHeader(i).getHeaderTitle().equals(subdeviceCategory.toString())) {
                            tabs.selectAdvancedTab(i);
                            break;
                        }
                    }
                }
                // Long division truncates to whole seconds, so 1500 ms shows as "Loaded in 1s".
                timeLabel.setText("Loaded in " + ((System.currentTimeMillis() - time) / 1000) + "s");
            }

            // Compares by device id. The caller passes either the node itself or its parent, both
            // cast to DeviceNode.
            private boolean sameAsDeviceFromCommand(GetSubdeviceTabNamesCommand cmd, Object userObject) {
                return cmd.getDevice().getId().equals(((DeviceNode) userObject).getIdDevice());
            }

            public void onComplete() {
                GlassPanelManager.get(tabs).unblock();
            }
        });
        // Runs before the server answers, so the monitors tab is already selected when the
        // callback reads the selected index.
        tabs.selectTab(tabMonitors);
        // A pending alarm forward selects its monitor on the fresh monitors tab and is then
        // discarded.
        if (alarmModuleSwitchForwardEvent != null) {
            tabMonitors.setMonitorIdToSelect(alarmModuleSwitchForwardEvent.getMonitorId());
            alarmModuleSwitchForwardEvent = null;
        }

        // Fits the summary area to the height of the newly added ResourceInfo.
        mainContainer.setWidgetSize(containerSummary, containerSummary.getWidget(0).getOffsetHeight());
    }

    /**
     * Layout is left to the containing layout panels, so no resize work is done here.
     */
    public void onResize() {

    }

    interface DeviceDetailsPanelUiBinder extends UiBinder<Widget, DeviceDetailsPanel> {
    }

    /**
     * Forwards the flag to the monitors tab; before the first load there is no tab and the call
     * does nothing.
     */
    public void setDeviceViewOnMonitorTab(boolean active) {
        if (tabMonitors != null) {
            tabMonitors.setViewActive(active);
        }
    }

    /**
     * Fetches a device by id and passes it on only when the response reports success; on failure
     * the callback never runs and the panel keeps its old content.
     */
    private void loadDeviceFromServer(Long deviceId, final DeviceLoadCallback callback) {
        GetDeviceCommand cmd = new GetDeviceCommand(Framework.getSession("nms"), deviceId);
        Framework.execute(cmd, new ServiceResponse<GetDeviceResponse>() {
            @Override
            public void onResponse(GetDeviceResponse result) {
                if (result.isSuccess()) {
                    callback.onDeviceLoad(result.getDevice());
                }

            }
        });
    }

    /**
     * Receives the device once loadDeviceFromServer has a successful response.
     */
    interface DeviceLoadCallback {
        void onDeviceLoad(Device device);
    }

    /**
     * Keeps only the types that are not an ancestor of another type in the list. A type is dropped
     * when its name occurs, as a substring, in another type's parent breadcrumb. For example, with
     * A (breadcrumb "") and B (breadcrumb "A"), A is removed and [B] is returned. The input list
     * is left unchanged, and an empty input gives an empty list.
     */
    public static List<DeviceType> getDeviceTypesLeaves(List<DeviceType> deviceTypes) {
        List<DeviceType> deviceTypesLeaf = new ArrayList<DeviceType>(deviceTypes);

        Iterator<DeviceType> iter = deviceTypesLeaf.iterator();
        while (iter.hasNext()) {
            DeviceType deviceTypeToCheck = iter.next();
            // The inner loop scans the original list, so removals from the copy do not affect
            // later checks.
            for (DeviceType deviceType : deviceTypes) {
                if (!deviceTypeToCheck.equals(deviceType)
                        && deviceType.getParentBreadcrumb().contains(deviceTypeToCheck.getName())) {
                    iter.remove();
                    break;
                }
            }
        }

        return deviceTypesLeaf;
    }

    /**
     * Opens the monitors tab on the given monitor only when that tab exists and its current list
     * contains the id; otherwise nothing changes.
     */
    public void switchToMonitorsTab(Long monitorId) {
        if (tabMonitors == null || tabMonitors.getMonitorList() == null || tabMonitors.getMonitorList().isEmpty()) {
            return;
        }

        boolean found = false;
        for (Monitor monitor : tabMonitors.getMonitorList()) {
            // Compares ids with equals, since both are boxed Long values.
            if (monitor.getId().equals(monitorId)) {
                found = true;
                break;
            }
        }

        if (!found) {
            return;
        }

        // Selects the tab first, then the row, then refreshes the tab's data.
        tabs.selectTab(tabMonitors);
        tabMonitors.selectTableRow(monitorId);
        tabMonitors.refresh();
    }
}
