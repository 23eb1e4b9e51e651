/*
 * Builds the Devices side menu as a tree rooted at one node with Refresh and Discover context
 * entries, and turns tree actions and application events into server commands and tree updates.
 * The constructor builds the tree and then calls bind, which registers every tree and framework
 * handler. Dialog methods collect discovery options and pass them to the execute methods. Their
 * asynchronous responses usually clear the affected node's children and mark it non-leaf, so those
 * children load again. Alarm switches share the alarmModuleSwitchEvent and fireEvent fields with
 * the load-complete handler, and findDevice and findSubdevice locate their target nodes.
 */
package rs.zendenix.icmynet.nms.client.ui;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.ButtonBase;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.view.client.SelectionChangeEvent;

import java.util.HashMap;
import java.util.HashSet;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.nms.NmsAlarmScopeType;
import rs.zendenix.icmynet.model.typology.SubdeviceCategory;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.nms.client.locale.NmsMessages;
import rs.zendenix.icmynet.nms.client.settings.events.DeviceTypeChangeEvent;
import rs.zendenix.icmynet.nms.client.settings.events.VendorTypeChangeEvent;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DepthDiscoveryCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DepthDiscoveryResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DeviceDiscoveryCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DeviceDiscoveryResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DeviceSubdeviceDeleteCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DeviceSubdeviceDeleteResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DiscoveryCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DiscoveryResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.SetPrimaryIpAddressCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.SetPrimaryIpAddressResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.DeviceTreeModel;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.events.DeviceDiscoverEvent;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.events.DeviceSubdeviceDeleteEvent;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.events.DeviceTreeSelectEvent;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.events.SubdeviceTableClickEvent;
import rs.zendenix.icmynet.nms.client.ui.devices.widgets.DeviceDiscoveryOptions;
import rs.zendenix.icmynet.nms.client.ui.devices.widgets.DiscoveryOptions;
import rs.zendenix.icmynet.nms.client.ui.devices.widgets.DiscoveryWidget;
import rs.zendenix.icmynet.nms.client.ui.events.DiscoveryCompleteEvent;
import rs.zendenix.icmynet.nms.client.ui.events.NmsAlarmModuleSwitchEvent;
import rs.zendenix.icmynet.nms.client.ui.events.NmsAlarmModuleSwitchForwardEvent;
import rs.zendenix.icmynet.nms.client.ui.events.SetPrimeryIpAddressEvent;
import rs.zendenix.icmynet.nms.client.ui.resource.NmsClientBundle;
import rs.zendenix.icmynet.nms.client.ui.resource.tree.NmsTreeImageBundle;
import rs.zendenix.icmynet.nms.shared.DepthDiscoveryJob;
import rs.zendenix.icmynet.nms.shared.DeviceDiscoveryJob;
import rs.zendenix.icmynet.nms.shared.DeviceSubdeviceDeleteContent;
import rs.zendenix.icmynet.nms.shared.DiscoveryJob;
import rs.zendenix.icmynet.nms.shared.DiscoveryJobEnum;
import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;
import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog;
import rs.zendenix.icmynet.view.commons.dialog.WidgetDialog;
import rs.zendenix.icmynet.view.commons.dialog.button.DialogButton;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.commons.input.InvalidInputException;
import rs.zendenix.icmynet.view.commons.menu.item.ContextMenuItem;
import rs.zendenix.icmynet.view.commons.tree.CustomTree;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;
import rs.zendenix.icmynet.view.framework.client.ui.settings.events.SnmpDeviceUpdateEvent;

/**
 * The side menu content for module Devices.</p>
 * The menu consist of a {@link CustomTree} view with the following
 * context menu options:
 * <ul><li>Refresh => reloads the device tree, selects one of the nodes on refresh completion</li>
 * <li>Discover => starts a discovery job with selected options</li>
 * </ul>
 * Displays the list of devices and all their subdevices.</br>
 * Firing the following events:
 * <ul><li>{@link DeviceTreeSelectEvent} when a tree node gets selected</li>
 * <li>{@link DiscoveryCompleteEvent} after completing a device query,
 * providing a list of jobs from the query</li>
 * <li>{@link NmsAlarmModuleSwitchForwardEvent} after selecting the node requested by an alarm switch</li>
 * <li>{@link SnmpDeviceUpdateEvent} after discovery or removal</li>
 * <li>{@link MessageEvent} to give some feedback to the user on action outcome</li></ul>
 */
public class MenuDevice extends LayoutPanel {

    /**
     * The devices hierarchy representation based on the {@link TreeNodeInfo} objects
     */
    private CustomTree tree;
    /**
     * The top level node with the loaded content of Devices
     */
    private TreeNodeInfo root;
    /**
     * Is this menu currently visible (displayed)
     */
    private boolean opened;
    /**
     * Data for device to select when tree load completes
     */
    private NmsAlarmModuleSwitchEvent alarmModuleSwitchEvent;
 
    /**
     * When false, tree selection changes fire no DeviceTreeSelectEvent. It is set false only when
     * a COMPONENT alarm switch finds its device node with no loaded children, and set back to true
     * whenever an alarm switch is handled.
     */
    private boolean fireEvent = true;

    /**
     * The completion handler registered in bind
     */
    private CustomTree.TreeCompleteHandler treeCompleteHandler;
    
	/**
	 * Injects the module CSS before any widget is built. bind runs after the tree exists because
	 * every handler it registers uses the tree field.
	 */
	public MenuDevice() {
   		//Load Css
		NmsClientBundle.instance.nmsCss().ensureInjected();
		
       root = new TreeNodeInfo(NmsMessages.instance.AllDevices(), false, NmsTreeImageBundle.instance.rootIcon());
		// Refresh only reloads the tree; when the reload leaves nothing selected,
		// onRefreshComplete in bind selects the first child of the model root.
		ContextMenuItem refreshMenuItem = new ContextMenuItem(NmsMessages.instance.RefreshMenu(),
                new Command() {
			@Override
			public void execute() {
				tree.refresh();
			}
		});
		// Discover opens the general discovery dialog, whose OK button sends a DiscoveryCommand.
		ContextMenuItem discoverMenuItem = new ContextMenuItem(NmsMessages.instance.Discovery(),
                new Command() {
			@Override
			public void execute() {
				showDiscoveryOptions();
			}
		});
		root.addContextMenuCommand(refreshMenuItem);
		root.addContextMenuCommand(discoverMenuItem);
		// Both context entries are attached to root before root is handed to DeviceTreeModel.
		tree = new CustomTree(new DeviceTreeModel(root));
        // get(0) needs the model root to hold at least one child when the constructor runs; this
        // is the same node that findDevice searches for devices.
        tree.setSelected((TreeNodeInfo)tree.getTreeModel().getRootInfo().getChildren().get(0));
        // Expands child 0 of the rendered root, so the menu starts with the first level open.
        tree.getRootTreeNode().setChildOpen(0, true);
		bind();
		opened = true;
		add(tree);
	}

    /**
     * Registers one tree-complete handler, one selection listener, two tree event handlers and
     * five framework event handlers. The complete handler is kept in a field so that
     * executeDeviceDiscoveryJob can restore it after a temporary swap.
     */
    private void bind() {
        /////////////////////////////////////////////////////////////////////
        // TREE HANDLERS
        /////////////////////////////////////////////////////////////////////

        treeCompleteHandler = new CustomTree.TreeCompleteHandler() {
            // After any refresh, falls back to the first child of the model root when nothing is
            // selected.
            public void onRefreshComplete() {
                if (tree.getSelected() == null) {
                    tree.setSelected((TreeNodeInfo)tree.getTreeModel().getRootInfo().getChildren().get(0));
                }
            }
            // Finishes an alarm switch that onSwitch parked. A DEVICE scope selects the device
            // node, and a COMPONENT scope searches that device's subtree for the subdevice id.
            // Example: for a component switch whose device node has no children yet, the device is
            // selected and expanded and the parked event is kept. A later load completion then
            // retries the search.
            public void onLoadComplete() {
                if (alarmModuleSwitchEvent != null) {
                    fireEvent = true;
                    TreeNodeInfo wanted = null;
                    if(NmsAlarmScopeType.DEVICE.equals(alarmModuleSwitchEvent.getScopeType())) {
                        wanted = findDevice(alarmModuleSwitchEvent.getDeviceId());
                    } else if (NmsAlarmScopeType.COMPONENT.equals(alarmModuleSwitchEvent.getScopeType())) {
                        TreeNodeInfo treeNodeDevice = findDevice(alarmModuleSwitchEvent.getDeviceId());
                        if (treeNodeDevice != null && (treeNodeDevice.getChildren() == null || treeNodeDevice.getChildren().isEmpty())) {
                            // Stops selection of the bare device from broadcasting
                            // DeviceTreeSelectEvent while its children are still missing.
                            fireEvent = false;
                            tree.setSelected(treeNodeDevice);
                            tree.expandToNode(treeNodeDevice);
                            tree.scrollIntoView(treeNodeDevice);
                            // Returns before the field is cleared, so the parked event is still
                            // there on the next load completion.
                            return;
                        } else if (treeNodeDevice != null) {
                            wanted = findSubdevice(treeNodeDevice, alarmModuleSwitchEvent.getSubdeviceId());
                        }
                    }
                    // The forward event and the selection happen only when the target node was
                    // found.
                    if (wanted != null) {
                        Framework.fireEvent(new NmsAlarmModuleSwitchForwardEvent(alarmModuleSwitchEvent.getMonitorId(), alarmModuleSwitchEvent.getDeviceId(), alarmModuleSwitchEvent.getSubdeviceId()));
                        tree.setSelected(wanted);
                        tree.expandToNode(wanted);
                        tree.scrollIntoView(wanted);
                    }
                    // Cleared whether or not the node was found, so an unmatched switch is not
                    // retried.
                    alarmModuleSwitchEvent = null;
                }
            }
        };
        // Stored in a field as well, so that a temporary handler can later put this one back.
        tree.setTreeCompleteHandler(treeCompleteHandler);

        tree.getTreeModel().addSelectionChangeHandler(new SelectionChangeEvent.Handler() {
            @Override
            public void onSelectionChange(SelectionChangeEvent event) {
                // A change to no selection fires nothing.
                if (tree.getSelected() == null) {return;}
                if (fireEvent) {
                    // suppressed while an alarm switch waits for the device children to load
                    Framework.fireEvent(new DeviceTreeSelectEvent(tree.getSelected()));
                }
            }
        });

        // On a device node, DETAILS opens the per-device discovery dialog; every other discovery
        // type opens the neighbour discovery dialog.
        tree.addTreeHandler(rs.zendenix.icmynet.nms.client.ui.devices.tree.events.DeviceDiscoverEvent.TYPE, new DeviceDiscoverEvent.Handler() {
            @Override
            public void onDiscover(DeviceDiscoverEvent event) {
                if (event.getDiscoveryType() == DeviceDiscoverEvent.DISCOVERY_TYPE.DETAILS) {
                    showDeviceDiscoveryOptions(event.getNode());
                } else {
                    showDepthDeviceDiscoveryOptions(event.getNode());
                }
            }
        });

        // Delete requests go through deleteNode, which asks for confirmation before anything is
        // sent.
        tree.addTreeHandler(rs.zendenix.icmynet.nms.client.ui.devices.tree.events.DeviceSubdeviceDeleteEvent.TYPE,
                new DeviceSubdeviceDeleteEvent.Handler() {
            @Override
            public void onDiscover(DeviceSubdeviceDeleteEvent event) {
                deleteNode(event.getNode());
            }
        });

        // reload the tree when a vendor type is changed
        Framework.addEventHandler(VendorTypeChangeEvent.TYPE, new VendorTypeChangeEvent.Handler() {
            @Override
            public void onChange(VendorTypeChangeEvent event) {
                // Asks for a reload, then immediately selects the first child of the model root.
                tree.refresh();
                tree.setSelected((TreeNodeInfo)tree.getTreeModel().getRootInfo().getChildren().get(0));
            }
        });

        // select the clicked subdevice in the tree
        Framework.addEventHandler(SubdeviceTableClickEvent.TYPE, new SubdeviceTableClickEvent.Handler() {
            @Override
            public void onClick(Subdevice subdevice) {
                // Starts from the current selection, which must be non-null. If it is a
                // subdevice-type node whose type differs from the clicked subdevice's type, the
                // parent is passed to the two-argument setSelected instead.
                TreeNodeInfo tni = tree.getSelected();
                if (tni.getUserObject() instanceof SubdeviceType) {
                    SubdeviceType st = (SubdeviceType)tni.getUserObject();
                    if (!(st.equals(subdevice.getSubdeviceType()))) {// selected type differs from the subdevice's type
                        tni = tni.getParent();// look up from the parent node instead
                    }
                }
                tree.setSelected(tni, subdevice);
                // Expands and scrolls to whatever node the two-argument setSelected left selected,
                // not to tni.
                tree.expandToNode(tree.getSelected());
                tree.scrollIntoView(tree.getSelected());
            }
        });

        // reload the tree when a device type is changed
        Framework.addEventHandler(DeviceTypeChangeEvent.TYPE, new DeviceTypeChangeEvent.Handler() {
            @Override
            public void onChange(DeviceTypeChangeEvent event) {
                tree.refresh();
                tree.setSelected((TreeNodeInfo)tree.getTreeModel().getRootInfo().getChildren().get(0));
            }
        });

        // update primary ip for the selected device
        Framework.addEventHandler(SetPrimeryIpAddressEvent.TYPE, new SetPrimeryIpAddressEvent.Handler() {
            @Override
            public void onSetPrimaryIpAddress(SetPrimeryIpAddressEvent event) {
                // A selected category node stands for its parent device. Any other selection is
                // cast straight to Device, so a device or category node must be selected when this
                // event arrives.
                TreeNodeInfo node = tree.getSelected();
                if (node.getUserObject() instanceof SubdeviceCategory) {
                    node = node.getParent();
                }
                final TreeNodeInfo deviceNode = node;
                // the device node holds the device whose primary ip address is updated
                Device selectedDevice = (Device) deviceNode.getUserObject();
                // Every command in this class uses the session named nms.
                SetPrimaryIpAddressCommand cmd = new SetPrimaryIpAddressCommand(Framework.getSession("nms"), selectedDevice, event.getIpAddress());
                Framework.execute(cmd, new ServiceResponse<SetPrimaryIpAddressResponse>() {
                    @Override
                    public void onResponse(SetPrimaryIpAddressResponse result) {
                        // A response that carries a device copies only its ip address into the
                        // node's existing Device object and then redraws. DeviceTreeSelectEvent is
                        // fired again for the device node, and isSuccess false is reported as a
                        // warning. A null device reports the server message as critical.
                        if (result.getDevice() != null) {
                            Device device = (Device)deviceNode.getUserObject();
                            device.setIpAddress(result.getDevice().getIpAddress());
                            tree.refreshView();
                            Framework.fireEvent(new DeviceTreeSelectEvent(deviceNode));
                            MessageType mt = result.isSuccess() ? MessageType.INFO : MessageType.WARNING;
                            Framework.fireEvent(new MessageEvent(mt, "Primary IP Address changed."));
                        } else {
                            Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, result.getMessage()));
                        }
                    }
                });
            }
        });

        // Selects the node an alarm points at. The event is parked for onLoadComplete while the
        // model is loading, or when a COMPONENT scope finds its device without children. Otherwise
        // the device (DEVICE scope) or the subdevice (COMPONENT scope) is located at once. Any
        // other scope leaves wanted null and does nothing.
        Framework.addEventHandler(NmsAlarmModuleSwitchEvent.TYPE, new NmsAlarmModuleSwitchEvent.Handler() {
            @Override
            public void onSwitch(NmsAlarmModuleSwitchEvent event) {
                // Turns selection events back on in case an earlier parked component switch
                // suppressed them.
                fireEvent = true;
                TreeNodeInfo wanted = null;
                if (tree.getTreeModel().isLoading()) {
                    alarmModuleSwitchEvent = event;
                    return;
                }
                if(NmsAlarmScopeType.DEVICE.equals(event.getScopeType())) {
                    wanted = findDevice(event.getDeviceId());
                } else if (NmsAlarmScopeType.COMPONENT.equals(event.getScopeType())) {
                    TreeNodeInfo treeNodeDevice = findDevice(event.getDeviceId());
                    if (treeNodeDevice != null && (treeNodeDevice.getChildren() == null || treeNodeDevice.getChildren().isEmpty())) {
                        fireEvent = false;
                        // Parked so that onLoadComplete can look up the subdevice once the
                        // device's children have loaded; fireEvent stays false until then.
                        alarmModuleSwitchEvent = event;
                        tree.setSelected(treeNodeDevice);
                        tree.expandToNode(treeNodeDevice);
                        tree.scrollIntoView(treeNodeDevice);
                        return;
                    } else if (treeNodeDevice != null) {
                        wanted = findSubdevice(treeNodeDevice, event.getSubdeviceId());
                    }
                }
                if (tree != null && wanted != null) {
                    Framework.fireEvent(new NmsAlarmModuleSwitchForwardEvent(event.getMonitorId(), event.getDeviceId(), event.getSubdeviceId()));
                    // The current selection must be non-null here; setSelected is called only when
                    // the target differs from it.
                    if (!tree.getSelected().equals(wanted)) {
                        tree.setSelected(wanted);
                    }
                    tree.expandToNode(wanted);
                    tree.scrollIntoView(wanted);
                }
            }
        });
    }

    /**
     * Only stores the flag; within this class it is read only by isOpened.
     */
    public void setOpened(boolean opened) {
		this.opened = opened;
	}

	public boolean isOpened() {
		return opened;
	}

	/**
	 * Opens a centred dialog with a DiscoveryOptions widget. OK starts the job and confirms the
	 * dialog only when a job is selected and checkParameterValidity passes; otherwise nothing
	 * happens and the dialog stays. Cancel adds no action.
	 */
	private void showDiscoveryOptions() {
		final DiscoveryOptions options = new DiscoveryOptions();
		WidgetDialog popup = new WidgetDialog(NmsMessages.instance.Discovery(), options);
		popup.getWidget().setHeight("160px");
		popup.getWidget().setWidth("350px");
		popup.addButton(NmsMessages.instance.Ok(), ButtonClientBundle.instance.ok(),
                ButtonClientBundle.instance.okDisabled(), new DialogButton.ButtonClickHandler() {
			@Override
			public void onClick(ButtonBase button, WidgetDialog popup) {
				DiscoveryJob job = options.getSelected();
				if (job != null && options.checkParameterValidity()) {
                    executeDiscoveryJob(job, options.getJobParameters());
					popup.confirm();
				}
			}
		});
		popup.addCloseButton(NmsMessages.instance.Cancel());
		popup.center();
	}

	/**
	 * The dialog title field comes from the node's user object, so the node must hold a Device. OK
	 * needs at least one selected job; an empty set leaves the dialog as it is.
	 */
	private void showDeviceDiscoveryOptions(final TreeNodeInfo node) {
		// execute details discovery action
		final DeviceDiscoveryOptions options =
				new DeviceDiscoveryOptions(((Device)node.getUserObject()).getName());
		WidgetDialog popup = new WidgetDialog(NmsMessages.instance.Discovery(), options);
		popup.getWidget().setHeight("185px");
		popup.getWidget().setWidth("250px");
		popup.addButton(NmsMessages.instance.Ok(), ButtonClientBundle.instance.ok(),
                ButtonClientBundle.instance.okDisabled(), new DialogButton.ButtonClickHandler() {
			@Override
			public void onClick(ButtonBase button, WidgetDialog popup) {
				HashSet<DeviceDiscoveryJob> jobs = options.getSelected();
				if (!jobs.isEmpty()) {
					executeDeviceDiscoveryJob(node, jobs);
					popup.confirm();
				}
			}
		});
		popup.addCloseButton(NmsMessages.instance.Cancel());
		popup.center();
	}

    /**
     * The choices offered are all DepthDiscoveryJob values, and the widget is built with the
     * node's device name, so the node must hold a Device.
     */
    private void showDepthDeviceDiscoveryOptions(final TreeNodeInfo node) {
        // execute neighbour discovery action
        final DiscoveryWidget options =
                new DiscoveryWidget(((Device)node.getUserObject()).getName(), DepthDiscoveryJob.values(), true);
        WidgetDialog popup = new WidgetDialog(NmsMessages.instance.Discovery(), options);
        popup.getWidget().setHeight("210px");
        popup.getWidget().setWidth("370px");
        popup.addButton(NmsMessages.instance.Ok(), ButtonClientBundle.instance.ok(),
                ButtonClientBundle.instance.okDisabled(), new DialogButton.ButtonClickHandler() {
            @Override
            public void onClick(ButtonBase button, WidgetDialog popup) {
                HashSet<DiscoveryJobEnum> jobs = options.getSelected();
                if (!jobs.isEmpty()) {
                    try {
                        // Parameters are read before anything is sent, so an InvalidInputException
                        // skips both the command and the confirmation.
                        HashMap<DiscoveryJobEnum,HashMap<String, String>> jobParams = options.getJobParameters();
                        executeDepthDeviceDiscoveryJob(node, jobs, jobParams);
                        popup.confirm();
                    } catch (InvalidInputException e) {
                        // invalid input keeps the dialog open
                    }
                }
            }
        });
        popup.addCloseButton(NmsMessages.instance.Cancel());
        popup.center();
    }

    /**
     * Sends a network-wide discovery with the chosen job and its parameters. The start message is
     * fired after execute returns, whatever the outcome.
     */
    private void executeDiscoveryJob(DiscoveryJob job, HashMap<String, String> parameters) {
        DiscoveryCommand cmd = new DiscoveryCommand(Framework.getSession("nms"), job, parameters);
        Framework.execute(cmd, new ServiceResponse<DiscoveryResponse>() {
            @Override
            public void onResponse(DiscoveryResponse result) {
                if (result.isSuccess()) {
                	// Clears root's children and marks it non-leaf, so the whole device list loads
                	// again. SnmpDeviceUpdateEvent then tells other listeners that devices
                	// changed.
                	root.getChildren().clear();
                	root.setLeaf(false);
					tree.refreshView();
                    Framework.fireEvent(new MessageEvent(MessageType.INFO, result.getMessage(), result.getDetails()));
                    Framework.fireEvent(new SnmpDeviceUpdateEvent());
                } else {
                    Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, result.getMessage()));
                }
            }
        });
        Framework.fireEvent(new MessageEvent("Starting discovery"));
    }

    /**
     * Runs per-device discovery for the chosen jobs. A merged result fully refreshes the tree and
     * then reselects the node whose user object matches the returned device. Otherwise the node's
     * device and tooltip are replaced in place.
     */
    private void executeDeviceDiscoveryJob(final TreeNodeInfo node, HashSet<DeviceDiscoveryJob> jobs) {
        final Device selectedDevice = ((Device)node.getUserObject());
        DeviceDiscoveryCommand cmd = new DeviceDiscoveryCommand(Framework.getSession("nms"), selectedDevice, jobs);
        Framework.execute(cmd, new ServiceResponse<DeviceDiscoveryResponse>() {
            @Override
            public void onResponse(DeviceDiscoveryResponse result) {
                if (result.getDevice() != null) {// discovery successful
                    if (result.isMerged()) {
                        // refresh the tree and then select the node holding the returned device
                        final TreeNodeInfo newSelection =
                                tree.getTreeModel().findTreeNodeInfoWithUserObject(result.getDevice());
                        // temporary handler, removed again once the refresh completes
                        tree.setTreeCompleteHandler(new CustomTree.TreeCompleteHandler() {
                            @Override
                            public void onRefreshComplete() {
                                // Reopens child 0 of the rendered root, as the constructor does.
                                tree.getRootTreeNode().setChildOpen(0, true);
                                // select after the refreshed tree has been rendered
                                Scheduler.get().scheduleDeferred(new Command() {
                                    @Override
                                    public void execute() {
                                        if (newSelection != null) {
                                            tree.setSelected(newSelection);
                                        }
                                    }
                                });
                                // Puts the bind handler back, so this temporary handler serves
                                // exactly one refresh.
                                tree.setTreeCompleteHandler(treeCompleteHandler);
                            }

                            @Override
                            public void onLoadComplete() {
                                // Delegates, so a parked alarm switch is still resolved while this
                                // temporary handler is installed.
                                treeCompleteHandler.onLoadComplete();
                            }
                        });
                        tree.refresh();
                    } else {
                        node.setUserObject(result.getDevice());
                        node.setTooltip(result.getDevice().getDescription());
                        // Only these three jobs reset the node's children. For any other job set,
                        // the loaded children stay as they are and only the device object changes.
                        if (result.getJobs().contains(DeviceDiscoveryJob.DISCOVER_SUBDEVICES) ||
                                result.getJobs().contains(DeviceDiscoveryJob.DISCOVER_SUBDEVICE_RESOURCES) ||
                                result.getJobs().contains(DeviceDiscoveryJob.DISCOVER_QOS)) {
                            node.getChildren().clear();// clear current children since everything gets reloaded anyway
                            node.setLeaf(false);// indicate that children will be loaded on open
                        }
                        tree.refreshView();
                        Framework.fireEvent(new DiscoveryCompleteEvent(result.getDevice(), result.getJobs()));
                        Framework.fireEvent(new DeviceTreeSelectEvent(node));// force selection
                    }
                    // Reached for both merged and in-place results. A returned device with
                    // isSuccess false is shown as a warning rather than as critical.
                    MessageType mt = result.isSuccess() ? MessageType.INFO : MessageType.WARNING;
                    Framework.fireEvent(new MessageEvent(mt, result.getMessage(), result.getDetails()));
                } else {
                    Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, result.getMessage(), result.getDetails()));
                }
            }
        });
        Framework.fireEvent(new MessageEvent("Starting discovery on device \"" + selectedDevice.getName() + "\""));
    }


    /**
     * Reads the neighbour parameters by their label keys from the DICOVER_NEIGHBOURS entry, which
     * must be present. A missing or non-numeric hop count makes Integer.parseInt throw
     * NumberFormatException. Example: "Number of hops:" mapped to "2" gives numberOfHops 2.
     */
    private void executeDepthDeviceDiscoveryJob(final TreeNodeInfo node, HashSet<DiscoveryJobEnum> jobs, HashMap<DiscoveryJobEnum, HashMap<String, String>> hashMap) {
        final Device selectedDevice = ((Device)node.getUserObject());
        int numberOfHops = Integer.parseInt(hashMap.get(DepthDiscoveryJob.DICOVER_NEIGHBOURS).get("Number of hops:"));
        String blackList = hashMap.get(DepthDiscoveryJob.DICOVER_NEIGHBOURS).get("Address to skip:");
        String whiteList = hashMap.get(DepthDiscoveryJob.DICOVER_NEIGHBOURS).get("Address to test:");


        // The command takes the test list before the skip list, the reverse of the order they are
        // read above.
        DepthDiscoveryCommand cmd = new DepthDiscoveryCommand(Framework.getSession("nms"), selectedDevice, numberOfHops,whiteList,blackList);
        Framework.execute(cmd, new ServiceResponse<DepthDiscoveryResponse>() {
            @Override
            public void onResponse(DepthDiscoveryResponse result) {
                if (result.isSuccess()) {// discovery successful
                    // Success refreshes the whole tree rather than only the starting device's
                    // node.
                    tree.refresh();
                    Framework.fireEvent(new MessageEvent(MessageType.INFO, result.getMessage(), result.getDetails()));
                } else {
                    Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, result.getMessage()));
                }
            }
        });
        Framework.fireEvent(new MessageEvent("Starting neighbour discovery from device " + selectedDevice.getName()));
    }



    /**
     * Builds the confirmation text from the node's user object. A Device uses its display text, a
     * Subdevice its name plus a non-empty description in brackets, and a SubdeviceType its
     * category name. Example: name eth0 with description uplink shows "eth0 [uplink]". Any other
     * node returns without a dialog.
     */
    private void deleteNode(final TreeNodeInfo node) {
        String name = "";
        String title = "";
        if (node.getUserObject() instanceof Device) {
            name = ((Device)node.getUserObject()).getDisplayText();
            title = "Device";
        } else if (node.getUserObject() instanceof Subdevice) {
            Subdevice s = (Subdevice)node.getUserObject();
            name = s.getName();
            if (s.getDescription() != null && !s.getDescription().isEmpty()) {
                name += " [" + s.getDescription() + "]";
            }
            title = "Component";
        } else if (node.getUserObject() instanceof SubdeviceType) {
            name = ((SubdeviceType)node.getUserObject()).getSubdeviceCategory().getName();
            title = "Component Type";
        } else {return;}
        AdvancedInfoDialog aid = new AdvancedInfoDialog("Are you sure you want to remove \"" + name +"\"?",
                AdvancedInfoDialog.Level.WARN, AdvancedInfoDialog.AdvancedDialogType.YESNO);
        aid.setTitle("Remove " + title);
        aid.hideCloseButton();
        aid.setGlassEnabled(true);
        aid.show();
        // The command is built only after Yes is clicked. For a type node, each currently loaded
        // child is cast to Subdevice and its id is added, so every child there must hold a
        // Subdevice.
        aid.addYesClickHandler(new AdvancedDialogClickHandler() {
            @Override
            public void onClick() {
                DeviceSubdeviceDeleteCommand cmd = new DeviceSubdeviceDeleteCommand(Framework.getSession("nms"));
                if (node.getUserObject() instanceof Subdevice) {
                    cmd.setContent(DeviceSubdeviceDeleteContent.SUBDEVICE);
                    cmd.addIdentifier(((Subdevice) node.getUserObject()).getId());
                } else if (node.getUserObject() instanceof SubdeviceType) {
                    cmd.setContent(DeviceSubdeviceDeleteContent.SUBDEVICE);
                    for (TreeNodeInfo child : node.getChildren()) {
                        cmd.addIdentifier(((Subdevice) child.getUserObject()).getId());
                    }
                } else if (node.getUserObject() instanceof Device) {
                    cmd.setContent(DeviceSubdeviceDeleteContent.DEVICE);
                    cmd.addIdentifier(((Device) node.getUserObject()).getId());
                }
                Framework.execute(cmd, new ServiceResponse<DeviceSubdeviceDeleteResponse>() {
                    @Override
                    public void onResponse(DeviceSubdeviceDeleteResponse result) {
                        if (result.isSuccess()) {
                            // reload the parent of the deleted object
                            TreeNodeInfo parent = node.getParent();
                            // A deleted subdevice that sits directly under a type node reloads one
                            // level higher, from the type node's parent.
                            if (node.getUserObject() instanceof Subdevice &&
                                    !(parent.getUserObject() instanceof Subdevice) &&
                                    parent.getUserObject() instanceof SubdeviceType) {
                                parent = parent.getParent();
                            }
                            // Clearing the children and marking the node non-leaf makes them load
                            // again. The deleted node goes away with the old list, and the
                            // reloaded node becomes the selection.
                            parent.getChildren().clear();
                            parent.setLeaf(false);
                            tree.setSelected(parent);
                            tree.refreshView();
                            tree.scrollIntoView(parent);
                            Framework.fireEvent(new SnmpDeviceUpdateEvent());
                        } else {
                            Framework.fireEvent(new MessageEvent(MessageType.WARNING, result.getMessage()));
                        }
                    }
                });
            }
        });
    }


    /**
     * Searches only the direct children of the first child of the model root, comparing ids with
     * equals; each of those children must hold a Device. Returns null when the root has no
     * children or no id matches, which includes a null deviceId.
     */
    public TreeNodeInfo findDevice(Long deviceId) {
        if(tree.getTreeModel().getRootInfo().getChildren() != null && !tree.getTreeModel().getRootInfo().getChildren().isEmpty()){
            TreeNodeInfo allDevices = (TreeNodeInfo)tree.getTreeModel().getRootInfo().getChildren().get(0);
            for (TreeNodeInfo treeNodeInfo : allDevices.getChildren()) {
                Device en = (Device)treeNodeInfo.getUserObject();
                if (en.getId().equals(deviceId)){
                    return treeNodeInfo;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search below the given node for a Subdevice with the given id. A non-matching
     * Subdevice is searched recursively, and so is any other node, such as a type node. The check
     * at the top of the loop stops after a recursive hit. Example: for device, then type node,
     * then subdevice 7, recursion enters the type node and returns the node for 7. subdeviceId and
     * each visited node's children list must be non-null.
     */
    public TreeNodeInfo findSubdevice(TreeNodeInfo treeNodeInfoParent, Long subdeviceId){
        TreeNodeInfo treeNodeSubdevice = null;
        for (TreeNodeInfo treeNodeInfoChild : treeNodeInfoParent.getChildren()) {
            if(treeNodeSubdevice != null){
                break;
            }
            if (treeNodeInfoChild.getUserObject() instanceof Subdevice){
                Subdevice subdevice = (Subdevice)treeNodeInfoChild.getUserObject();
                if (subdeviceId.equals(subdevice.getId())){
                    treeNodeSubdevice = treeNodeInfoChild;
                    break;
                }else{
                    treeNodeSubdevice = findSubdevice(treeNodeInfoChild,subdeviceId);
                }
            }else {
                treeNodeSubdevice = findSubdevice(treeNodeInfoChild,subdeviceId);
            }
        }
        return treeNodeSubdevice;
    }
}
