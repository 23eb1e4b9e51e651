/*
 * Shows the network device tree in a deck panel with a search and grouping bar, and turns tree
 * actions and application-wide events into node selections, discovery jobs and deletions. The
 * constructor builds the root node, the model, the tree, the grouping widget, the node selector
 * and the search panel in that order, because each one wraps the one before it. All selection
 * requests go through one shared TreeNodeSelector, which each caller configures with a lookup
 * strategy for the current grouping, a target id and a completion handler before calling
 * attemptNodeSelection. Server work is sent with Framework.execute, and the callbacks refresh or
 * patch the tree and then post messages.
 */
package rs.zendenix.icmynet.nms.client.ui.devices;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.ButtonBase;
import com.google.gwt.user.client.ui.DeckPanel;
import com.google.gwt.user.client.ui.RequiresResize;
import com.google.gwt.view.client.SelectionChangeEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import rs.zendenix.icmynet.common.address.IPAddress;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.nms.NmsAlarmScopeType;
import rs.zendenix.icmynet.nms.client.locale.NmsMessages;
import rs.zendenix.icmynet.nms.client.settings.events.DeviceTypeChangeEvent;
import rs.zendenix.icmynet.nms.client.settings.events.VendorTypeChangeEvent;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DepthDiscoveryCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DepthDiscoveryResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DeviceDeleteCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DeviceDeleteResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DeviceDiscoveryCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DeviceDiscoveryResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DiscoveryCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DiscoveryResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.SetPrimaryIpAddressCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.SetPrimaryIpAddressResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.SubdeviceDeleteCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.SubdeviceDeleteResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.DeviceTreeModel;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.NMSTreeGrouping;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.events.DeviceDeleteEvent;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.events.DeviceDiscoverEvent;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.events.DeviceTableClickEvent;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.events.DeviceTreeSelectEvent;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.events.SubdeviceTableClickEvent;
import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.NmsRootNode;
import rs.zendenix.icmynet.nms.client.settings.tree.SubdeviceNode;
import rs.zendenix.icmynet.nms.client.settings.tree.SubdeviceTypeNode;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.selector.NMSTreeLookupStrategy;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.strategy.DeviceTreeModelStrategy;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.strategy.DeviceTreeNodeInfoFactory;
import rs.zendenix.icmynet.nms.client.ui.devices.widgets.DeviceDiscoveryOptions;
import rs.zendenix.icmynet.nms.client.ui.devices.widgets.DiscoveryOptions;
import rs.zendenix.icmynet.nms.client.ui.devices.widgets.DiscoveryWidget;
import rs.zendenix.icmynet.nms.client.ui.events.DeviceTagChangeEvent;
import rs.zendenix.icmynet.nms.client.ui.events.NmsAlarmModuleSwitchEvent;
import rs.zendenix.icmynet.nms.client.ui.events.NmsAlarmModuleSwitchForwardEvent;
import rs.zendenix.icmynet.nms.client.ui.events.SetPrimaryIpAddressEvent;
import rs.zendenix.icmynet.nms.client.ui.events.groups.MonitorGroupsTableSelectEvent;
import rs.zendenix.icmynet.nms.client.ui.events.groups.MonitorPanelSelectEvent;
import rs.zendenix.icmynet.nms.client.ui.resource.NmsClientBundle;
import rs.zendenix.icmynet.nms.client.ui.resource.tree.NmsTreeImageBundle;
import rs.zendenix.icmynet.nms.client.ui.search.DevicesAndComponentsSearchProvider;
import rs.zendenix.icmynet.nms.shared.DepthDiscoveryJob;
import rs.zendenix.icmynet.nms.shared.DeviceDiscoveryJob;
import rs.zendenix.icmynet.nms.shared.DiscoveryJob;
import rs.zendenix.icmynet.nms.shared.DiscoveryJobEnum;
import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;
import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog;
import rs.zendenix.icmynet.view.commons.dialog.WidgetDialog;
import rs.zendenix.icmynet.view.commons.dialog.button.DialogButton;
import rs.zendenix.icmynet.view.commons.input.InvalidInputException;
import rs.zendenix.icmynet.view.commons.menu.item.ContextMenuItem;
import rs.zendenix.icmynet.view.commons.panel.search.ResultInfo;
import rs.zendenix.icmynet.view.commons.panel.search.TreeSearchPanel;
import rs.zendenix.icmynet.view.commons.panel.search.controller.ItemSelectionController;
import rs.zendenix.icmynet.view.commons.panel.search.controller.KeySensitiveController;
import rs.zendenix.icmynet.view.commons.tree.CustomTree;
import rs.zendenix.icmynet.view.commons.tree.SearchFriendlyTree;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.view.commons.tree.grouping.TreeGrouping;
import rs.zendenix.icmynet.view.commons.tree.grouping.TreeGroupingWidget;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.selector.TreeNodeSelector;
import rs.zendenix.icmynet.view.commons.tree.util.OneTimeTreeCompleteHandler;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;
import rs.zendenix.icmynet.view.framework.client.ui.dialog.LongTaskPasswordDialog;
import rs.zendenix.icmynet.view.framework.client.ui.dialog.PasswordConfirmDialog;
import rs.zendenix.icmynet.view.framework.client.ui.settings.events.SnmpDeviceUpdateEvent;

public class DeviceDeckPanel extends DeckPanel implements RequiresResize {

    /**
     * Grouping applied when the panel is built; the grouping widget can change it later through
     * groupBy.
     */
    private static final NMSTreeGrouping DEFAULT_GROUPING = NMSTreeGrouping.TYPE;

    /**
     * The tree that every handler reads and refreshes; its model is treeModel.
     */
    private SearchFriendlyTree tree;
    private TreeNodeInfo root;
    /**
     * Set to true by the constructor and changed only by setOpened; nothing in this class reads
     * it.
     */
    private boolean opened;
    /**
     * Model built around root; groupBy swaps its strategy to change how nodes are grouped.
     */
    private DeviceTreeModel treeModel;

    /**
     * Package-private, so other classes in this package can reach the search panel; it is the only
     * widget added to this deck.
     */
    TreeSearchPanel treeSearchPanel;
    /**
     * One selector shared by all handlers. Each caller resets its lookup strategy, id and handler
     * before selecting, because values from an earlier call may still be set.
     */
    private TreeNodeSelector treeNodeSelector;
    private TreeGroupingWidget treeGroupingWidget;

    /**
     * Builds the tree stack and binds the handlers. The selectionHandler field is used inside
     * anonymous classes here, which is fine because Java runs field initializers before the
     * constructor body.
     */
    public DeviceDeckPanel() {
        // The root item has the grouping title as its text, no leaf flag and the root icon; its
        // user object is the NmsRootNode that groupBy later renames.
        this.root = new TreeNodeInfo(
                new NmsRootNode(DEFAULT_GROUPING.getRootNodeTitle()),
                false,
                NmsTreeImageBundle.instance.rootIcon());

        // The root's Refresh menu item reloads the tree and then announces the root node as
        // selected, so listeners reset to the top level.
        ContextMenuItem refreshMenuItem = new ContextMenuItem(
                NmsMessages.instance.menuPanelRefresh(),
                new Command() {
                    @Override
                    public void execute() {
                        tree.refresh();
                        Framework.fireEvent(new DeviceTreeSelectEvent(getRootNode()));
                    }
                });

        // The root's Discovery menu item opens the network-wide discovery dialog, as opposed to
        // the per-device dialogs.
        ContextMenuItem discoverMenuItem = new ContextMenuItem(
                NmsMessages.instance.menuPanelDiscovery(),
                new Command() {
                    @Override
                    public void execute() {
                        showDiscoveryOptions();
                    }
                });

        root.addContextMenuCommand(refreshMenuItem);
        root.addContextMenuCommand(discoverMenuItem);

        // The model and tree both depend on root, so root and its menu items must exist first.
        treeModel = new DeviceTreeModel(root);

        tree = new SearchFriendlyTree(treeModel);
        // The search provider shares the model's event bus, so search results and tree events use
        // the same channel.
        tree.setSearchProvider(new DevicesAndComponentsSearchProvider(tree, tree.getTreeModel().getEventBus()));

        treeGroupingWidget = new TreeGroupingWidget(tree, NMSTreeGrouping.class);
        treeNodeSelector = new TreeNodeSelector(tree);

        // Search results hold nodes that may not belong to the live tree, so selection looks up
        // the matching live node by id instead of selecting the result node directly.
        treeSearchPanel = new TreeSearchPanel(treeGroupingWidget, new KeySensitiveController(), new ItemSelectionController() {

            @Override
            public void onClick(ResultInfo resultInfo) {
                // Only DeviceNode and SubdeviceNode results lead to a selection; a click on any
                // other kind of result does nothing.
                Object userObject = resultInfo.getNode().getUserObject();
                // Sets the handler and strategy first; the branches below add the id and start the
                // search from the root.
                treeNodeSelector.with(selectionHandler)
                                .withLookupStrategy(lookupStrategyForSelectedGrouping());

                if (userObject instanceof DeviceNode) {
                    Long idDevice = ((DeviceNode) userObject).getIdDevice();
                    treeNodeSelector.withDeviceId(idDevice)
                                    .attemptNodeSelection(getRootNode());
                } else if (userObject instanceof SubdeviceNode) {
                    // A subdevice is found through its owning device, so both ids are passed.
                    Long idSubdevice = ((SubdeviceNode) userObject).getIdSubdevice();
                    Long idDevice = ((SubdeviceNode) userObject).getDeviceNode().getIdDevice();
                    treeNodeSelector.withDeviceSubdeviceId(idDevice, idSubdevice)
                                    .attemptNodeSelection(getRootNode());
                }
            }

            @Override
            public void onDoubleClick(ResultInfo resultInfo) {
                // A double click leaves the results view and then selects, so the selected node is
                // visible in the tree.
                treeSearchPanel.showDefaultWidget();
                onClick(resultInfo);
            }
        });

        // Turns off the search panel's tree sync option; selection is driven only by the explicit
        // selector calls in this class.
        treeSearchPanel.setTreeSyncEnabled(false);

        // Injects the module's CSS before the tree is first drawn.
        NmsClientBundle.instance.nmsCss().ensureInjected();
        groupBy(DEFAULT_GROUPING); //this will expand root

        //ensure that groups are visible after first refresh
        tree.addTreeCompleteHandler(new CustomTree.TreeCompleteHandler() {
            @Override
            public void onRefreshComplete() {
                // Only the TYPE grouping expands to its first group after each refresh; other
                // groupings keep the default expansion.
                if (NMSTreeGrouping.TYPE.equals(getSelectedGroupingType())) {
                    tree.expandToNode(getRootNode().getChildren().get(0));
                }
            }

            @Override
            public void onLoadComplete() { }
        });

        // Index 0 of the deck is the search panel, which showWidget(0) makes visible.
        add(treeSearchPanel);
        opened = true;

        // Handlers are bound only after the tree, selector and grouping widget exist, since every
        // handler uses them.
        bind();
        showWidget(0);
    }

    /**
     * Connects tree events, Framework events and the grouping widget to this panel. Each call to
     * bind registers its handlers again, so it is called once, from the constructor.
     */
    private void bind() {
        // Passes tree selections on to the rest of the application; an empty selection is dropped,
        // so DeviceTreeSelectEvent never carries null from here.
        tree.getTreeModel()
            .addSelectionChangeHandler(new SelectionChangeEvent.Handler() {
                @Override
                public void onSelectionChange(SelectionChangeEvent event) {
                    if (tree.getSelected() == null) {
                        return;
                    }

                    Framework.fireEvent(new DeviceTreeSelectEvent(tree.getSelected()));
                }
            });

        tree.addTreeHandler(DeviceDiscoverEvent.TYPE, new DeviceDiscoverEvent.Handler() {
                    @Override
                    public void onDiscover(DeviceDiscoverEvent event) {
                        // DETAILS opens the details discovery dialog; any other discovery type
                        // opens the neighbour (depth) dialog.
                        if (event.getDiscoveryType() == DeviceDiscoverEvent.DISCOVERY_TYPE.DETAILS) {
                            showDeviceDiscoveryOptions(event.getNode());
                        } else {
                            showDepthDeviceDiscoveryOptions(event.getNode());
                        }                        
                    }
                });
        // The delete event's handler method is named onDiscover, but it only starts the delete
        // flow.
        tree.addTreeHandler(DeviceDeleteEvent.TYPE, new DeviceDeleteEvent.Handler() {
            @Override
            public void onDiscover(DeviceDeleteEvent event) {
                deleteNode(event.getNode());
            }
        });

        // A vendor change reloads the tree and moves the selection back to the root.
        Framework.addEventHandler(VendorTypeChangeEvent.TYPE, new VendorTypeChangeEvent.Handler() {
            @Override
            public void onChange(VendorTypeChangeEvent event) {
                tree.refresh();
                tree.setSelected(getRootNode());
            }
        });

        // A device clicked in a table is looked up starting from the node selected now, not from
        // the root.
        Framework.addEventHandler(DeviceTableClickEvent.TYPE, new DeviceTableClickEvent.Handler() {
            @Override
            public void onClick(Long deviceId) {
                showDefaultPanel();
                treeNodeSelector.withLookupStrategy(lookupStrategyForSelectedGrouping())
                            .withDeviceId(deviceId)
                            .with(selectionHandler)
                            .attemptNodeSelection(tree.getSelected());
            }
        });

        // Finds the device that owns the current selection: it climbs past any SubdeviceNode
        // ancestors, then takes either that DeviceNode or the parent of a SubdeviceTypeNode.
        Framework.addEventHandler(SubdeviceTableClickEvent.TYPE, new SubdeviceTableClickEvent.Handler() {
            @Override
            public void onClick(Subdevice subdevice) {
                TreeNodeInfo selectedNodeInfo = tree.getSelected();
                TreeNodeInfo deviceNode = null;

                while (selectedNodeInfo.getUserObject() instanceof SubdeviceNode) {
                    selectedNodeInfo = selectedNodeInfo.getParent();
                }

                // If the climb ends on neither kind of node, deviceNode stays null and is passed
                // to the selector as the start node.
                if (selectedNodeInfo.getUserObject() instanceof DeviceNode) {
                    deviceNode = selectedNodeInfo;
                } else if (selectedNodeInfo.getUserObject() instanceof SubdeviceTypeNode) {
                    deviceNode = selectedNodeInfo.getParent();
                }

                showDefaultPanel();
                treeNodeSelector.withLookupStrategy(lookupStrategyForSelectedGrouping())
                                .withDeviceId(subdevice.getId())
                                .with(selectionHandler)
                                .attemptNodeSelection(deviceNode);
            }
        });

        // Redraws the tree and sends the current selection again, so views bound to it show the
        // new device type.
        Framework.addEventHandler(DeviceTypeChangeEvent.TYPE, new DeviceTypeChangeEvent.Handler() {
                    @Override
                    public void onChange(DeviceTypeChangeEvent event) {
                        tree.refreshView();
                        Framework.fireEvent(new DeviceTreeSelectEvent(tree.getSelected()));
                    }
                });

        // Sends the chosen IP to the server as the primary address of the selected device and
        // updates the tree node when the server returns the device.
        Framework.addEventHandler(SetPrimaryIpAddressEvent.TYPE, new SetPrimaryIpAddressEvent.Handler() {
            @Override
            public void onSetPrimaryIpAddress(SetPrimaryIpAddressEvent event) {
                TreeNodeInfo node = tree.getSelected();
                // When a subdevice type node is selected, step up to its device. The cast below
                // expects the node to hold a DeviceNode at this point.
                if (node.getUserObject() instanceof SubdeviceTypeNode) {
                    node = node.getParent();
                }
                // Kept final because the asynchronous callback below updates this same node.
                final TreeNodeInfo deviceNodeInfo = node;
                DeviceNode selectedDeviceNode = (DeviceNode)deviceNodeInfo.getUserObject();
                Long deviceId = selectedDeviceNode.getIdDevice();
                String deviceDisplayText = selectedDeviceNode.getDisplayText();

                SetPrimaryIpAddressCommand cmd =
                        new SetPrimaryIpAddressCommand(Framework.getSession("nms"), deviceId, deviceDisplayText, event.getIpAddress());
                Framework.execute(cmd, new ServiceResponse<SetPrimaryIpAddressResponse>() {
                    @Override
                    public void onResponse(SetPrimaryIpAddressResponse result) {
                        // A returned device means the change was applied. The node's IP is updated
                        // in place and the view redrawn, with no reload from the server.
                        if (result.getDevice() != null) {
                            DeviceNode deviceNode = (DeviceNode) deviceNodeInfo.getUserObject();
                            deviceNode.setIpAddress(result.getDevice().getIpAddress());
                            tree.refreshView();
                            Framework.fireEvent(new DeviceTreeSelectEvent(deviceNodeInfo));

                            // INFO on success; WARNING when the device came back but the result
                            // was not marked successful.
                            MessageType mt = result.isSuccess() ? MessageType.INFO : MessageType.WARNING;
                            Framework.fireEvent(new MessageEvent(mt, "Primary IP Address changed."));
                        } else {
                            // No device in the response means the change failed, and the server's
                            // message is shown as critical.
                            Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, result.getMessage()));
                        }
                    }
                });
            }
        });

        // Moves to the alarm's device or component in the tree, then forwards the event with the
        // monitor id once the node is selected.
        Framework.addEventHandler(NmsAlarmModuleSwitchEvent.TYPE, new NmsAlarmModuleSwitchEvent.Handler() {
            @Override
            public void onSwitch(final NmsAlarmModuleSwitchEvent event) {
                // Selects the root first, so selection restarts from the top of the tree.
                tree.setSelected(getRootNode());

                // DEVICE scope searches by device id alone; any other scope also uses the
                // subdevice id.
                if (NmsAlarmScopeType.DEVICE.equals(event.getScopeType())) {
                    treeNodeSelector.withDeviceId(event.getDeviceId());
                } else {
                    treeNodeSelector.withDeviceSubdeviceId(event.getDeviceId(), event.getSubdeviceId());
                }

                showDefaultPanel();
                // On completion the forward event fires before bringToView, so the forward event
                // goes out before the node is scrolled into view.
                treeNodeSelector.withLookupStrategy(lookupStrategyForSelectedGrouping()).
                        with(new TreeNodeSelector.NodeSelectionCompleteHandler() {
                    public void onSelection(TreeNodeInfo selected) {
                        Framework.fireEvent(new NmsAlarmModuleSwitchForwardEvent(event.getMonitorId(), event.getDeviceId(), event.getSubdeviceId()));
                        bringToView(selected);
                    }
                }).
                attemptNodeSelection(getRootNode());
            }
        });

        // A tag change can move a device to another group only under the TAG grouping, so other
        // groupings ignore it.
        Framework.addEventHandler(DeviceTagChangeEvent.TYPE, new DeviceTagChangeEvent.Handler() {
            @Override
            public void onTagChange(final DeviceTagChangeEvent event) {
                if (NMSTreeGrouping.TAG.equals(getSelectedGroupingType())) {
                    // Registered before tree.refresh so it runs once after the reload, when the
                    // device's new group node exists and can be selected.
                    new OneTimeTreeCompleteHandler(tree) {
                        public void doOnRefresh() {
                            showDefaultPanel();
                            treeNodeSelector.withLookupStrategy(lookupStrategyForSelectedGrouping())
                                    .withDeviceId(event.getDeviceId())
                                    .with(new TreeNodeSelector.NodeSelectionCompleteHandler() {
                                public void onSelection(TreeNodeInfo selected) {
                                    bringToView(selected);
                                }
                            })
                            .attemptNodeSelection(getRootNode());
                        }                        
                    };
                    tree.refresh();
                }
            }
        });

        // Selects the device or component a monitor-group row points to, then selects the monitor.
        Framework.addEventHandler(MonitorGroupsTableSelectEvent.TYPE, new MonitorGroupsTableSelectEvent.Handler() {            
            public void onSelect(final MonitorGroupsTableSelectEvent event) {
                treeNodeSelector.with(new TreeNodeSelector.NodeSelectionCompleteHandler() {
                    @Override
                    public void onSelection(TreeNodeInfo selectedNode) {
                        showDefaultPanel();
                        bringToView(selectedNode);
                        // The monitor select event is deferred until the current browser event
                        // finishes, so it fires after the panel switch and scroll above.
                        Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
                            public void execute() {
                                Framework.fireEvent(new MonitorPanelSelectEvent(event.getMonitorId()));
                            }                            
                        });
                    }
                })
                .withLookupStrategy(lookupStrategyForSelectedGrouping());
                // The subdevice id takes priority; if both ids are null nothing is selected and no
                // event fires.
                if (event.getSubdeviceId() != null) {
                    treeNodeSelector.withDeviceSubdeviceId(event.getDeviceId(), event.getSubdeviceId())
                            .attemptNodeSelection(getRootNode());
                } else if (event.getDeviceId() != null) {
                    treeNodeSelector.withDeviceId(event.getDeviceId())
                            .attemptNodeSelection(getRootNode());
                }
            }
        });

        // A new grouping swaps the model strategy and root title, then reloads so the nodes are
        // regrouped.
        treeGroupingWidget.addChangeHandler(new ChangeHandler() {
            @Override
            public void onChange(ChangeEvent event) {
                // The widget was built with NMSTreeGrouping.class, so the cast matches its values.
                NMSTreeGrouping grouping = (NMSTreeGrouping) getSelectedGroupingType();
                groupBy(grouping);
                tree.refresh();
            }
        });

    }

    private TreeGrouping getSelectedGroupingType() {
        return treeGroupingWidget.getSelectedGrouping();
    }

    /**
     * Only stores the flag; it does not show or hide anything.
     */
    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Opens the network-wide discovery dialog. OK starts the chosen job only when a job is
     * selected and its parameters pass validation; otherwise the dialog stays open.
     */
    private void showDiscoveryOptions() {
        final DiscoveryOptions options = new DiscoveryOptions();
        WidgetDialog popup =
                new WidgetDialog(NmsMessages.instance.menuPanelDiscovery(), options);
        // Fixed size for the options widget inside the dialog.
        popup.getWidget().setHeight("160px");
        popup.getWidget().setWidth("350px");
        popup.addButton(
                NmsMessages.instance.popupOk(),
                ButtonClientBundle.instance.ok(),
                ButtonClientBundle.instance.okDisabled(),
                new DialogButton.ButtonClickHandler() {
                    @Override
                    public void onClick(ButtonBase button, WidgetDialog popup) {
                        DiscoveryJob job = options.getSelected();
                        // A null selection or invalid parameters skip both the job and confirm.
                        if ((job != null) && options.checkParameterValidity()) {
                            executeDiscoveryJob(job, options.getJobParameters());
                            popup.confirm();
                        }
                    }
                });
        popup.addCloseButton(NmsMessages.instance.popupCancel());
        popup.center();
    }

    /**
     * Opens the details discovery dialog for one device; node must hold a DeviceNode, since its
     * name is read through a cast.
     */
    private void showDeviceDiscoveryOptions(final TreeNodeInfo node) {
        final DeviceDiscoveryOptions options = new DeviceDiscoveryOptions(((DeviceNode) node.getUserObject()).getName());
        WidgetDialog popup =
                new WidgetDialog(NmsMessages.instance.menuPanelDiscovery(), options);
        popup.getWidget().setHeight("185px");
        popup.getWidget().setWidth("250px");
        popup.addButton(
                NmsMessages.instance.popupOk(),
                ButtonClientBundle.instance.ok(),
                ButtonClientBundle.instance.okDisabled(),
                new DialogButton.ButtonClickHandler() {
                    @Override
                    public void onClick(ButtonBase button, WidgetDialog popup) {
                        HashSet<DeviceDiscoveryJob> jobs = options.getSelected();
                        // With no job ticked, OK does nothing and the dialog stays open.
                        if (!jobs.isEmpty()) {
                            executeDeviceDiscoveryJob(node, jobs);
                            popup.confirm();
                        }
                    }
                });
        popup.addCloseButton(NmsMessages.instance.popupCancel());
        popup.center();
    }

    /**
     * Opens the neighbour discovery dialog for one device, listing every DepthDiscoveryJob value
     * in the discovery widget.
     */
    private void showDepthDeviceDiscoveryOptions(final TreeNodeInfo node) {
        final DiscoveryWidget options = new DiscoveryWidget(
                ((DeviceNode) node.getUserObject()).getName(), 
                DepthDiscoveryJob.values(), true);

        WidgetDialog popup =
                new WidgetDialog(NmsMessages.instance.menuPanelDiscovery(), options);
        popup.getWidget().setHeight("210px");
        popup.getWidget().setWidth("370px");
        popup.addButton(
                NmsMessages.instance.popupOk(),
                ButtonClientBundle.instance.ok(),
                ButtonClientBundle.instance.okDisabled(),
                new DialogButton.ButtonClickHandler() {
                    @Override
                    public void onClick(ButtonBase button, WidgetDialog popup) {
                        HashSet<DiscoveryJobEnum> jobs = options.getSelected();
                        if (!jobs.isEmpty()) {
                            // getJobParameters may throw InvalidInputException, which leaves the
                            // job unsent and the dialog open.
                            try {
                                //get parameters
                                HashMap<DiscoveryJobEnum, HashMap<String, String>> jobParams =
                                        options.getJobParameters();
                                
                                // Both the selected jobs and their parameters are passed on; the
                                // job method reads only the neighbour-discovery parameters.
                                executeDepthDeviceDiscoveryJob(node, jobs, jobParams);
                                popup.confirm();
                                
                            } catch (InvalidInputException ex) {
                                // invalid parameters keep the dialog open
                            }
                        }
                    }
                });
        popup.addCloseButton(NmsMessages.instance.popupCancel());
        popup.center();
    }

    /**
     * Sends a network-wide discovery request. The reply arrives later, so the "Starting discovery"
     * message at the end is shown before any result.
     */
    private void executeDiscoveryJob(
            final DiscoveryJob job, final HashMap<String, String> parameters) {
        DiscoveryCommand cmd =
                new DiscoveryCommand(Framework.getSession("nms"), job, parameters);
        Framework.execute(cmd, new ServiceResponse<DiscoveryResponse>() {
            @Override
            public void onResponse(DiscoveryResponse result) {
                // On success the tree is reloaded, the message and details are shown, and an
                // SnmpDeviceUpdateEvent tells other views that devices changed.
                if (result.isSuccess()) {
                    tree.refresh();
                    Framework.fireEvent(new MessageEvent(
                            MessageType.INFO,
                            result.getMessage(),
                            result.getDetails()));
                    Framework.fireEvent(new SnmpDeviceUpdateEvent());
                } else {
                    Framework.fireEvent(
                            new MessageEvent(MessageType.CRITICAL, result.getMessage()));
                }
            }
        });
        Framework.fireEvent(
                new MessageEvent("Starting discovery"));
    }

    /**
     * Runs the chosen detail jobs on one device. Depending on the result, it then reloads the
     * whole tree or rebuilds only this device's subtree.
     */
    private void executeDeviceDiscoveryJob(final TreeNodeInfo node, 
            HashSet<DeviceDiscoveryJob> jobs) {
        // The id, IP and name come from the node as it is now, before discovery changes it.
        DeviceNode selectedDeviceNode = (DeviceNode) node.getUserObject();
        Long deviceId = selectedDeviceNode.getIdDevice();
        IPAddress deviceIp = selectedDeviceNode.getIpAddress();
        String deviceName = selectedDeviceNode.getName();
        
        DeviceDiscoveryCommand cmd =
                new DeviceDiscoveryCommand(
                    Framework.getSession("nms"), jobs, deviceId, deviceIp, deviceName);

        Framework.execute(cmd, new ServiceResponse<DeviceDiscoveryResponse>() {

            @Override
            public void onResponse(DeviceDiscoveryResponse result) {                
                // A null device node in the reply means discovery failed; the reply is shown as
                // critical and the tree is left unchanged.
                final DeviceNode discoveredDevice = result.getDeviceNode();
                if (discoveredDevice == null) {
                    Framework.fireEvent(
                        new MessageEvent(
                                MessageType.CRITICAL,
                                result.getMessage(),
                                result.getDetails()));
                    return;
                }

                TreeGrouping selectedGroupingType = getSelectedGroupingType();
                // A full reload is needed when the device was merged, or when its vendor or type
                // changed while the tree is grouped by that field, because the device then belongs
                // under a different group node.
                if (result.isMerged() || 
                   (result.isVendorChanged() && NMSTreeGrouping.VENDOR.equals(selectedGroupingType)) ||
                   (result.isTypeChanged() && NMSTreeGrouping.TYPE.equals(selectedGroupingType))) {
                    // After the reload the device is found again by id, since the old node object
                    // is no longer in the tree.
                    new OneTimeTreeCompleteHandler(tree) {
                        public void doOnRefresh() {
                            showDefaultPanel();
                            treeNodeSelector.withLookupStrategy(lookupStrategyForSelectedGrouping())
                                    .withDeviceId(discoveredDevice.getIdDevice())
                                    .with(selectionHandler)
                                    .attemptNodeSelection(getRootNode());
                        }
                    };
                    tree.refresh();
                } else {
                    // Otherwise the existing node is patched in place: new user object, tooltip
                    // and a fresh set of children.
                    node.setUserObject(discoveredDevice);
                    node.setTooltip(discoveredDevice.getDescription());
                    node.getChildren().clear();
                    // Marked as not a leaf so it can show the children added below.
                    node.setLeaf(false);

                    // The factory builds a full subtree for the device; only its children are
                    // moved under the existing node, so the node keeps its place and selection.
                    DeviceTreeNodeInfoFactory factory = new DeviceTreeNodeInfoFactory();
                    TreeNodeInfo deviceTreeNodeInfo =
                            factory.from(discoveredDevice, tree.getTreeModel().getEventBus(), true);
                    for (TreeNodeInfo child : deviceTreeNodeInfo.getChildren()) {
                        tree.addNodeChild(node, child);
                    }

                    // Redraws without reloading, then sends the selection again so detail views
                    // show the new data.
                    tree.refreshView();
                    Framework.fireEvent(new DeviceTreeSelectEvent(tree.getSelected()));
                }

                // Both success paths end here with INFO or WARNING; the failure path returned
                // earlier.
                MessageType mt = result.isSuccess() ? MessageType.INFO : MessageType.WARNING;
                Framework.fireEvent(new MessageEvent(mt, result.getMessage(), result.getDetails()));
            }
        });

        Framework.fireEvent(
                new MessageEvent("Starting discovery on device \"" + deviceName + "\""));
    }

    /**
     * Starts neighbour discovery from one device using the parameters of the neighbour job entry.
     */
    private void executeDepthDeviceDiscoveryJob(final TreeNodeInfo node, 
            HashSet<DiscoveryJobEnum> jobs, 
            HashMap<DiscoveryJobEnum, HashMap<String, String>> jobParameters) {
        DeviceNode selectedDeviceNode = (DeviceNode) node.getUserObject();
        
        //parse parameters
        int numberOfHops = Integer.parseInt(jobParameters.get(
                DepthDiscoveryJob.DICOVER_NEIGHBOURS).get("Number of hops:"));
        // The "Address to skip:" value is the black list and "Address to test:" the white list;
        // the command takes the white list before the black list.
        String blackList = jobParameters.get(
                DepthDiscoveryJob.DICOVER_NEIGHBOURS).get("Address to skip:");
        String whiteList = jobParameters.get(
                DepthDiscoveryJob.DICOVER_NEIGHBOURS).get("Address to test:");
        
        // The hop count comes from parsing the "Number of hops:" text, so a value of "2" becomes
        // 2.
        DepthDiscoveryCommand cmd =
                new DepthDiscoveryCommand(
                    Framework.getSession("nms"), selectedDeviceNode.getIdDevice(), numberOfHops, whiteList, blackList);
                Framework.execute(cmd, new ServiceResponse<DepthDiscoveryResponse>() {
                    @Override
                    public void onResponse(DepthDiscoveryResponse result) {
                        // On success only the tree is reloaded; unlike network-wide discovery, no
                        // SnmpDeviceUpdateEvent is fired.
                        if (result.isSuccess()) {
                            tree.refresh();
                            Framework.fireEvent(new MessageEvent(
                                    MessageType.INFO,
                                    result.getMessage(),
                                    result.getDetails()));
                        } else {
                            Framework.fireEvent(
                                    new MessageEvent(MessageType.CRITICAL, result.getMessage()));
                        }
                    }
                });
        // Fired right after the request is sent, so it appears before the reply.
        Framework.fireEvent(
                new MessageEvent("Starting neighbour discovery from device " + selectedDeviceNode.getName()));
    }

    /**
     * Asks for confirmation and a password, then deletes a device, a component, or all components
     * under a type group.
     */
    private void deleteNode(final TreeNodeInfo node){

        // Builds the name shown in the warning; nodes of any other kind return with no dialog.
        String name = "";
        if (node.getUserObject() instanceof DeviceNode) {

            name = ((DeviceNode) node.getUserObject()).getDisplayText();

       } else if (node.getUserObject() instanceof SubdeviceNode) {
            SubdeviceNode s = (SubdeviceNode) node.getUserObject();
            name = s.getName();
            // A non-empty description is added in brackets, so name "eth0" with description
            // "uplink" becomes "eth0 [uplink]".
            if (s.getDescription() != null && !s.getDescription().isEmpty()) {
                name += " [" + s.getDescription() + "]";
            }
        } else if (node.getUserObject() instanceof SubdeviceTypeNode) {
            // A type group has no name field of its own, so its tree text is used.
            name = node.getText();
       } else {
            return;
        }

       // The warning text depends on the node type; the same dialog then goes into the long-task
       // password dialog for either branch.
       AdvancedInfoDialog dialog = getAdvancedInfoDialogForPasswordCheck(name , node.getUserObject());

       Object userObject = node.getUserObject();

       if (userObject instanceof DeviceNode) {
           
                // The command carries only the device id; the server handles the related data.
                DeviceDeleteCommand cmd =
                new DeviceDeleteCommand(Framework.getSession("nms"));         
                 cmd.setDeviceId(((DeviceNode) userObject).getIdDevice());

                 LongTaskPasswordDialog<DeviceDeleteCommand, DeviceDeleteResponse> longTaskDialog =
                    new LongTaskPasswordDialog<DeviceDeleteCommand, DeviceDeleteResponse>(dialog,  cmd, "nms");
            longTaskDialog.setLoadingMessage(NmsMessages.instance.popupRemovingDeviceLoading());
            // On success the tree reloads, the root is selected, and other views learn that
            // devices changed; on failure only a warning is shown.
            longTaskDialog.addCompleteHandler(new PasswordConfirmDialog.Handler<DeviceDeleteResponse>() {
                @Override
                public void onComplete(DeviceDeleteResponse result) {
                    if (result.isSuccess()) {
                        tree.refresh();
                        tree.setSelected(getRootNode());
                        Framework.fireEvent(new SnmpDeviceUpdateEvent());
                    } else {
                        Framework.fireEvent(
                        new MessageEvent(MessageType.WARNING, "Unable to remove selected device."));

                    }
                }
            });

            longTaskDialog.show();
            
         
       } else if (userObject instanceof SubdeviceNode || userObject instanceof SubdeviceTypeNode){
          
           
                 // One command deletes one component or every child of a type group.
                 SubdeviceDeleteCommand cmd =
                new SubdeviceDeleteCommand(Framework.getSession("nms"));
           
            if (userObject instanceof SubdeviceNode) {
                 cmd.getSubdeviceIds().add(((SubdeviceNode) userObject).getIdSubdevice());
            } else {
               // For a type group, each child is read as a SubdeviceNode, and every one of their
               // ids goes into the same command.
               for (TreeNodeInfo child : node.getChildren()) {
                   cmd.getSubdeviceIds().add(((SubdeviceNode) child.getUserObject()).getIdSubdevice());
                }
            }

           LongTaskPasswordDialog<SubdeviceDeleteCommand, SubdeviceDeleteResponse> longTaskDialog =
                    new LongTaskPasswordDialog<SubdeviceDeleteCommand, SubdeviceDeleteResponse>(dialog,cmd, "nms");
            longTaskDialog.setLoadingMessage(NmsMessages.instance.popupRemovingComponentLoading());
            longTaskDialog.addCompleteHandler(new PasswordConfirmDialog.Handler<SubdeviceDeleteResponse>() {
                @Override
                public void onComplete(SubdeviceDeleteResponse result) {
                    if (result.isSuccess()) {
                        // Finds the owning device: a component directly under a type group steps
                        // up one more level to its device.
                        TreeNodeInfo parent = node.getParent();
                        if (parent.getUserObject() instanceof SubdeviceTypeNode) {
                            parent = parent.getParent();
                        }
                        // Clearing the cached children and marking the device as not a leaf makes
                        // the refresh load its components again, without the deleted ones.
                        parent.getChildren().clear();
                        parent.setLeaf(false);
                        tree.refresh();
                        tree.setSelected(getRootNode());
                        Framework.fireEvent(new SnmpDeviceUpdateEvent());
                    } else {
                          Framework.fireEvent(
                        new MessageEvent(MessageType.WARNING, "Unable to remove selected device."));
                    }
                }
            });

            longTaskDialog.show();
           

       }
       
    }

    /**
     * Children of the model's root info; the first of them is treated as the tree's top node.
     */
    private List<TreeNodeInfo> getRootChildren(){
        return tree.getTreeModel().getRootInfo().getChildren();
    }

    /**
     * Assumes the model root has at least one child, since it reads index 0.
     */
    private TreeNodeInfo getRootNode(){
        return getRootChildren().get(0);
    }

    /**
     * Switches the grouping. It renames the root node, sets the strategy matching the grouping,
     * then selects and opens the top node; callers reload the tree afterwards when needed.
     */
    private void groupBy(NMSTreeGrouping groupBy){
        // root's user object is always the NmsRootNode set in the constructor, so the cast holds.
        NmsRootNode rootNode = (NmsRootNode)root.getUserObject();
        rootNode.setDisplayText(groupBy.getRootNodeTitle());
        treeModel.setStrategy(DeviceTreeModelStrategy.instatiate(groupBy));
        tree.setSelected(getRootNode()); //select root and expand by default
        // Opens child 0 of the tree's root tree node, which is the top node, so its groups are
        // visible.
        tree.getRootTreeNode().setChildOpen(0, true);
    }

    /**
     * Expands every ancestor of the node, then scrolls to it; expanding first means the node is
     * drawn before the scroll.
     */
    private void bringToView(TreeNodeInfo treeNodeInfo){
        tree.expandToNode(treeNodeInfo);
        tree.scrollIntoView(treeNodeInfo);
    }

    /**
     * Picks the lookup that matches the current grouping, since the path to a device differs
     * between groupings.
     */
    private NMSTreeLookupStrategy lookupStrategyForSelectedGrouping() {
        return NMSTreeLookupStrategy.forGrouping((NMSTreeGrouping)getSelectedGroupingType());
    }

    /**
     * Default completion handler: it only expands to the selected node and scrolls to it.
     */
    private final TreeNodeSelector.NodeSelectionCompleteHandler selectionHandler =
            new TreeNodeSelector.NodeSelectionCompleteHandler() {
                public void onSelection(TreeNodeInfo selectedNode) {
                    bringToView(selectedNode);
                }
            };
    
    
    /**
     * Passes resize events on to the tree so it can lay itself out again.
     */
    @Override
    public void onResize() {
        tree.onResize();
    }

    /**
     * Switches the tree's panel back to its default widget, for example out of search results,
     * before a node is selected.
     */
    private void showDefaultPanel(){
        tree.getPanel().showDefaultWidget();
    }

    /**
     * Builds the OK/Cancel warning shown before a delete. The message holds three parts with the
     * name in the middle, for example: delete device "core-1"?
     */
    protected AdvancedInfoDialog getAdvancedInfoDialogForPasswordCheck(String deviceName , Object nodeType) {

       // Left null for node types other than the three handled; deleteNode only calls this method
       // for those three.
       String [] message = null;
       String [] details = null;

       if ( nodeType instanceof DeviceNode ) {
                    message = new String[] {
                            "Are you sure you want to delete device \"",
                            deviceName,
                            "\"?"};

                    details = new String [] {
                            "This action may take a while, during which time you may not use ElreRio application.",
                            AdvancedInfoDialog.NewParagraph,
                            "This also removes all related data (components, monitors, alarms, etc.)",
                            AdvancedInfoDialog.NewParagraph,
                            "Note that this device can be rediscovered if needed."
                    };
                    
       } else if ( nodeType instanceof SubdeviceNode || nodeType instanceof SubdeviceTypeNode) {
          
                    // SubdeviceNode and SubdeviceTypeNode share the component wording.
                    message = new String[] {
                            "Are you sure you want to delete component \"",
                            deviceName,
                            "\"?"};

                    details = new String [] {
                            "This action may take a while, during which time you may not use ElreRio application.",
                            AdvancedInfoDialog.NewParagraph,
                            "This also removes all related data (component units, monitors, alarms, etc.)",
                            AdvancedInfoDialog.NewParagraph,
                            "Note that this component can be rediscovered if needed."
                   };
           }

        // Warning level with OK and Cancel; the password dialog built in deleteNode decides what
        // happens on OK.
        AdvancedInfoDialog advancedInfoDialog = new AdvancedInfoDialog(
                message,
                details, AdvancedInfoDialog.Level.WARN, AdvancedInfoDialog.AdvancedDialogType.OKCANCEL);
        advancedInfoDialog.setText("Warning");
        advancedInfoDialog.setWidth("330px");
       
        return advancedInfoDialog;
        
     }

}
