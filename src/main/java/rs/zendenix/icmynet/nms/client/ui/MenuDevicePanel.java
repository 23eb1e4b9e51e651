/*
 * Builds the device navigation panel: a searchable tree of network devices and their subdevices,
 * with a grouping selector and dialogs that start discovery or deletion on the server. The
 * constructor builds the root node, the DeviceTreeModel, the SearchFriendlyTree and the
 * TreeSearchPanel, binds the UiBinder template, applies the default grouping, and then calls
 * bind() to register tree and application-wide Framework event handlers. Most handlers find a node
 * through the one shared treeNodeSelector: they set a lookup strategy that matches the current
 * grouping, a target id and a completion handler, then call attemptNodeSelection. The completion
 * handler usually expands and scrolls to the node. Discovery and delete dialogs send commands
 * through Framework.execute; their responses either reload the tree or patch a single device
 * branch, and always report the outcome as a MessageEvent.
 */
package rs.zendenix.icmynet.nms.client.ui;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.ButtonBase;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.RequiresResize;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.SelectionChangeEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import rs.zendenix.icmynet.common.address.IPAddress;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.nms.NmsAlarmScopeType;
import rs.zendenix.icmynet.model.typology.SubdeviceCategory;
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
import rs.zendenix.icmynet.view.commons.dialog.button.DialogButton.ButtonClickHandler;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.commons.input.InvalidInputException;
import rs.zendenix.icmynet.view.commons.menu.item.ContextMenuItem;
import rs.zendenix.icmynet.view.commons.panel.search.ResultInfo;
import rs.zendenix.icmynet.view.commons.panel.search.TreeSearchPanel;
import rs.zendenix.icmynet.view.commons.panel.search.controller.EnterSensitiveController;
import rs.zendenix.icmynet.view.commons.panel.search.controller.ItemSelectionController;
import rs.zendenix.icmynet.view.commons.tree.CustomTree;
import rs.zendenix.icmynet.view.commons.tree.SearchFriendlyTree;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.view.commons.tree.grouping.TreeGrouping;
import rs.zendenix.icmynet.view.commons.tree.grouping.TreeGroupingWidget;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.selector.TreeNodeSelector;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.selector.TreeNodeSelector.NodeSelectionCompleteHandler;
import rs.zendenix.icmynet.view.commons.tree.util.OneTimeTreeCompleteHandler;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;
import rs.zendenix.icmynet.view.framework.client.ui.settings.events.SnmpDeviceUpdateEvent;

public class MenuDevicePanel extends Composite implements RequiresResize {

   private static MenuDevicePanelUiBinder uiBinder = GWT.create(MenuDevicePanelUiBinder.class);

   /**
    * Grouping applied when the panel is built; it also supplies the root node's first title.
    */
   private static final NMSTreeGrouping DEFAULT_GROUPING = NMSTreeGrouping.TYPE;

   /**
    * Tree widget over treeModel; every refresh, selection and expand call in this class goes
    * through it.
    */
   private SearchFriendlyTree tree;
   /**
    * Model root handed to DeviceTreeModel; its NmsRootNode user object is retitled whenever the
    * grouping changes.
    */
   private TreeNodeInfo root;

   /**
    * Set to true at the end of the constructor; this class only reads or changes it through
    * setOpened and isOpened.
    */
   private boolean opened;

   private DeviceTreeModel treeModel;

   /**
    * With provided = true, UiBinder uses the instance assigned in the constructor instead of
    * creating one, so it must be set before createAndBindUi runs.
    */
   @UiField(provided = true) TreeSearchPanel treeSearchPanel;

   /**
    * One selector is shared by all handlers, so each caller sets the lookup strategy, target id
    * and completion handler it needs before calling attemptNodeSelection.
    */
   private TreeNodeSelector treeNodeSelector;
   private TreeGroupingWidget treeGroupingWidget;

   /**
    * Shared completion callback that expands the tree down to the found node and scrolls it into
    * view.
    */
   private final NodeSelectionCompleteHandler selectionHandler = new NodeSelectionCompleteHandler() {
      @Override
      public void onSelection(TreeNodeInfo selectedNode) {
         bringToView(selectedNode);
      }
   };

   interface MenuDevicePanelUiBinder extends
         UiBinder<Widget, MenuDevicePanel> {
   }

   /**
    * The order of steps matters: the tree and search panel must exist before UI binding, and
    * grouping and handlers are set up only after the widget is bound.
    */
   public MenuDevicePanel() {
      // The root starts with the default grouping's title; groupBy later rewrites that display
      // text in place.
      root = new TreeNodeInfo(new NmsRootNode(DEFAULT_GROUPING.getRootNodeTitle()), false, NmsTreeImageBundle.instance.rootIcon());

      // Reloads the whole tree and then announces the top visible node as the current selection,
      // so detail views reset to it.
      ContextMenuItem refreshMenuItem = new ContextMenuItem(NmsMessages.instance.menuPanelRefresh(), new Command() {
         @Override
         public void execute() {
            tree.refresh();
            Framework.fireEvent(new DeviceTreeSelectEvent(getRootNode()));
         }
      });

      // Opens the network-wide discovery dialog, which is separate from the per-device discovery
      // reached through DeviceDiscoverEvent.
      ContextMenuItem discoverMenuItem = new ContextMenuItem(NmsMessages.instance.menuPanelDiscovery(), new Command() {
         @Override
         public void execute() {
            showDiscoveryOptions();
         }
      });

      // Both commands are attached only to the root node, so they appear in its context menu
      // alone.
      root.addContextMenuCommand(refreshMenuItem);
      root.addContextMenuCommand(discoverMenuItem);

      treeModel = new DeviceTreeModel(root);
      tree = new SearchFriendlyTree(treeModel);
      // The search provider receives the model's event bus, the same bus passed to
      // DeviceTreeNodeInfoFactory when a device branch is rebuilt.
      tree.setSearchProvider(new DevicesAndComponentsSearchProvider(tree, tree.getTreeModel().getEventBus()));
      // The grouping widget is given the NMSTreeGrouping enum, which is why
      // getSelectedGroupingType results can be cast to NMSTreeGrouping elsewhere.
      treeGroupingWidget = new TreeGroupingWidget(tree, NMSTreeGrouping.class);
      treeNodeSelector = new TreeNodeSelector(tree);

      // Search results are turned into tree selections by id rather than by node reference,
      // because the matching node must be located under the current grouping.
      treeSearchPanel = new TreeSearchPanel(treeGroupingWidget, new EnterSensitiveController(), new ItemSelectionController() {

         @Override
         public void onClick(ResultInfo resultInfo) {
            // The result's user object decides the lookup: a DeviceNode is found by device id, a
            // SubdeviceNode by its device and subdevice ids; any other type leaves the click with
            // no effect.
            Object userObject = resultInfo.getNode().getUserObject();

            // The completion handler and lookup strategy are set before the id, so all of them are
            // in place when attemptNodeSelection starts from the top node.
            treeNodeSelector
               .with(new NodeSelectionCompleteHandler() {
                  @Override
                  public void onSelection(TreeNodeInfo selectedNode) {
                     bringToView(selectedNode);
                  }
               }).withLookupStrategy(lookupStrategyForSelectedGrouping());

            if (userObject instanceof DeviceNode) {
               Long idDevice = ((DeviceNode) userObject).getIdDevice();
               treeNodeSelector.withDeviceId(idDevice)
                  .attemptNodeSelection(getRootNode());

            } else if (userObject instanceof SubdeviceNode) {
               Long idSubdevice = ((SubdeviceNode) userObject).getIdSubdevice();
               // A subdevice is looked up through its owning device, so the parent device id is
               // passed along with the subdevice id.
               Long idDevice = ((SubdeviceNode) userObject).getDeviceNode().getIdDevice();
               treeNodeSelector.withDeviceSubdeviceId(idDevice, idSubdevice)
                  .attemptNodeSelection(getRootNode());
            }
         }

         @Override
         public void onDoubleClick(ResultInfo resultInfo) {
            // Switches the search panel back to its default view before selecting, so the selected
            // node is shown in the visible tree.
            treeSearchPanel.showDefaultWidget();
            onClick(resultInfo);
         }
      });
      // Tree sync is turned off; search clicks reach the tree only through the selector calls
      // above.
      treeSearchPanel.setTreeSyncEnabled(false);

      initWidget(uiBinder.createAndBindUi(this));

      // Injects the NMS stylesheet once; later calls to ensureInjected do nothing more.
      NmsClientBundle.instance.nmsCss().ensureInjected();

      // Sets the grouping strategy, selects the top node and opens it; no refresh is done here.
      groupBy(DEFAULT_GROUPING);

      // Runs after every completed refresh: under TYPE grouping it expands to the first child of
      // the top node, which relies on the reloaded tree having at least one such child.
      tree.addTreeCompleteHandler(new CustomTree.TreeCompleteHandler() {
         @Override public void onRefreshComplete() {
            if (NMSTreeGrouping.TYPE.equals(getSelectedGroupingType()))
               tree.expandToNode(getRootChildren().get(0).getChildren().get(0));
         }

         @Override public void onLoadComplete() { }
      });

      // Handlers are registered only after the tree, selector and grouping widget exist, because
      // each callback uses them.
      bind();

      opened = true;
   }

   /**
    * Registers every listener this panel needs; it is called once from the constructor, and no
    * handler is removed here.
    */
   private void bind() {
      tree.getTreeModel().addSelectionChangeHandler(new SelectionChangeEvent.Handler() {
         @Override
         public void onSelectionChange(SelectionChangeEvent event) {
            // A selection change can leave nothing selected, and then no DeviceTreeSelectEvent is
            // fired.
            if (tree.getSelected() == null)
               return;

            Framework.fireEvent(new DeviceTreeSelectEvent(tree.getSelected()));
         }
      });

      tree.addTreeHandler(DeviceDiscoverEvent.TYPE, new DeviceDiscoverEvent.Handler() {
         @Override
         public void onDiscover(DeviceDiscoverEvent event) {
            // DETAILS opens the per-device job dialog; any other discovery type opens the
            // neighbour (depth) discovery dialog.
            if(event.getDiscoveryType() == DeviceDiscoverEvent.DISCOVERY_TYPE.DETAILS) {
                showDeviceDiscoveryOptions(event.getNode());
            } else {
                showDepthDeviceDiscoveryOptions(event.getNode());
            }
         }
      });

      tree.addTreeHandler(DeviceDeleteEvent.TYPE, new DeviceDeleteEvent.Handler() {
         @Override
         public void onDiscover(DeviceDeleteEvent event) {
            // Delete requests from the tree go to deleteNode, which asks for confirmation first.
            deleteNode(event.getNode());
         }
      });

      // A vendor type change reloads the tree and moves the selection back to the top node.
      Framework.addEventHandler(VendorTypeChangeEvent.TYPE, new VendorTypeChangeEvent.Handler() {
         @Override
         public void onChange(VendorTypeChangeEvent event) {
            tree.refresh();
            tree.setSelected(getRootChildren().get(0));
         }
      });

      // A click in the device table switches to the tree view and looks up the device, starting
      // from the node that is currently selected.
      Framework.addEventHandler(DeviceTableClickEvent.TYPE, new DeviceTableClickEvent.Handler() {
         @Override
         public void onClick(Long deviceId) {
            showDefaultPanel();
            treeNodeSelector
               .withLookupStrategy(lookupStrategyForSelectedGrouping())
               .withDeviceId(deviceId)
               .with(selectionHandler)
               .attemptNodeSelection(tree.getSelected());
         }
      });

      Framework.addEventHandler(SubdeviceTableClickEvent.TYPE, new SubdeviceTableClickEvent.Handler() {
         @Override
         public void onClick(Subdevice subdevice) {
            // Walks up from the current selection past any SubdeviceNode levels to reach the
            // owning device: a DeviceNode is used as it is, a SubdeviceTypeNode gives its parent,
            // and any other type leaves deviceNode null.
            TreeNodeInfo selectedNodeInfo = tree.getSelected();
            TreeNodeInfo deviceNode = null;

            while(selectedNodeInfo.getUserObject() instanceof SubdeviceNode)
               selectedNodeInfo = selectedNodeInfo.getParent();

            if (selectedNodeInfo.getUserObject() instanceof DeviceNode) {
               deviceNode = selectedNodeInfo;
            } else if (selectedNodeInfo.getUserObject() instanceof SubdeviceTypeNode) {
               deviceNode = selectedNodeInfo.getParent();
            }

            showDefaultPanel();
            treeNodeSelector
               .withLookupStrategy(lookupStrategyForSelectedGrouping())
               .withDeviceId(subdevice.getId())
               .with(selectionHandler)
               .attemptNodeSelection(deviceNode);
         }
      });

      // Handled the same way as a vendor type change: full reload, then select the top node.
      Framework.addEventHandler(DeviceTypeChangeEvent.TYPE, new DeviceTypeChangeEvent.Handler() {
         @Override
         public void onChange(DeviceTypeChangeEvent event) {
            tree.refresh();
            tree.setSelected(getRootChildren().get(0));
         }
      });

      Framework.addEventHandler(SetPrimaryIpAddressEvent.TYPE, new SetPrimaryIpAddressEvent.Handler() {
         @Override
         public void onSetPrimaryIpAddress(SetPrimaryIpAddressEvent event) {
            // If a subdevice category is selected, its parent device is used; the cast below
            // requires the resulting node to hold a DeviceNode.
            TreeNodeInfo node = tree.getSelected();

            if(node.getUserObject() instanceof SubdeviceCategory) {
               node = node.getParent();
            }

            final TreeNodeInfo deviceNodeInfo = node; // because of anonymous class
            DeviceNode selectedDeviceNode = (DeviceNode) deviceNodeInfo.getUserObject();
            Long deviceId = selectedDeviceNode.getIdDevice();
            String deviceDisplayText = selectedDeviceNode.getDisplayText();
            // The command carries the device id, its display text and the new address taken from
            // the event.
            SetPrimaryIpAddressCommand cmd = new SetPrimaryIpAddressCommand(Framework.getSession("nms"), deviceId, deviceDisplayText, event.getIpAddress());

            Framework.execute(cmd, new ServiceResponse<SetPrimaryIpAddressResponse>() {
               @Override
               public void onResponse(SetPrimaryIpAddressResponse result) {
                  // A device in the response means the server applied the change: the new IP is
                  // copied into the node's user object and the view is redrawn without reloading
                  // the tree, with isSuccess choosing INFO or WARNING.
                  if (result.getDevice() != null) {
                     DeviceNode deviceNode = (DeviceNode) deviceNodeInfo.getUserObject();
                     deviceNode.setIpAddress(result.getDevice().getIpAddress());

                     tree.refreshView();
                     Framework.fireEvent(new DeviceTreeSelectEvent(deviceNodeInfo));

                     MessageType mt = result.isSuccess() ? MessageType.INFO : MessageType.WARNING;
                     Framework.fireEvent(new MessageEvent(mt, "Primary IP Address changed."));
                  } else {
                     // With no device returned, the server's message is shown as CRITICAL and the
                     // tree is left unchanged.
                     Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, result.getMessage()));
                  }
               }
            });
         }
      });

      Framework.addEventHandler(NmsAlarmModuleSwitchEvent.TYPE, new NmsAlarmModuleSwitchEvent.Handler() {
         @Override
         public void onSwitch(final NmsAlarmModuleSwitchEvent event) {
            // DEVICE scope looks up the device alone; any other scope looks up the subdevice under
            // that device.
            if (NmsAlarmScopeType.DEVICE.equals(event.getScopeType()))
               treeNodeSelector.withDeviceId(event.getDeviceId());
            else
               treeNodeSelector.withDeviceSubdeviceId(event.getDeviceId(), event.getSubdeviceId());

            showDefaultPanel();

            treeNodeSelector.withLookupStrategy(lookupStrategyForSelectedGrouping())
                  .with(new NodeSelectionCompleteHandler() {
                     @Override
                     public void onSelection(TreeNodeInfo selected) {
                        // The forward event is fired only once the matching node has been found,
                        // carrying the monitor, device and subdevice ids, and then the node is
                        // brought into view.
                        Framework.fireEvent(new NmsAlarmModuleSwitchForwardEvent(event.getMonitorId(), event.getDeviceId(), event.getSubdeviceId()));
                        bringToView(selected);
                     }
                  })
                  .attemptNodeSelection(getRootNode());

         };
      });

      Framework.addEventHandler(DeviceTagChangeEvent.TYPE, new DeviceTagChangeEvent.Handler() {
         @Override
         public void onTagChange(DeviceTagChangeEvent event) {
            // Tag changes matter only under TAG grouping, where a device's position depends on its
            // tags; other groupings ignore the event.
            if (NMSTreeGrouping.TAG.equals(getSelectedGroupingType())) {
               // The one-time handler is created before tree.refresh() so that it is already
               // registered when the reload completes; it then reselects the device by id.
               new OneTimeTreeCompleteHandler(tree) {
                  @Override
                  public void doOnRefresh() {
                     showDefaultPanel();

                     treeNodeSelector.withLookupStrategy(lookupStrategyForSelectedGrouping())
                        .withDeviceId(event.getDeviceId())
                        .with(new NodeSelectionCompleteHandler() {
                           @Override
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

      // A grouping change switches the model strategy and root title, then reloads the tree so the
      // nodes are rebuilt under the new grouping.
      treeGroupingWidget.addChangeHandler(new ChangeHandler() {
         public void onChange(ChangeEvent event) {
            NMSTreeGrouping grouping = (NMSTreeGrouping) getSelectedGroupingType();
            groupBy(grouping);
            tree.refresh();
         }
      });
   }

   private TreeGrouping getSelectedGroupingType() {
      return treeGroupingWidget.getSelectedGrouping();
   }

   public void setOpened(boolean opened) {
      this.opened = opened;
   }

   public boolean isOpened() {
      return opened;
   }

   /**
    * Network-wide discovery dialog: OK closes it only when a job is chosen and its parameters are
    * valid; otherwise the dialog stays open and nothing is sent.
    */
   private void showDiscoveryOptions() {
      final DiscoveryOptions options = new DiscoveryOptions();
      WidgetDialog popup = new WidgetDialog(NmsMessages.instance.menuPanelDiscovery(), options);

      popup.getWidget().setHeight("160px");
      popup.getWidget().setWidth("350px");

      popup.addButton(NmsMessages.instance.popupOk(), ButtonClientBundle.instance.ok(),
         ButtonClientBundle.instance.okDisabled(),
         new ButtonClickHandler() {
            @Override
            public void onClick(ButtonBase button, WidgetDialog popup) {
               DiscoveryJob job = options.getSelected();
               if (job != null && options.checkParameterValidity()) {
                  executeDiscoveryJob(job, options.getJobParameters());
                  popup.confirm();
               }
            }
         });
      popup.addCloseButton(NmsMessages.instance.popupCancel());
      popup.center();
   }

   /**
    * Per-device discovery dialog; the node's user object must be a DeviceNode, whose name is shown
    * in the options widget.
    */
   private void showDeviceDiscoveryOptions(final TreeNodeInfo node) {
      final DeviceDiscoveryOptions options = new DeviceDiscoveryOptions(((DeviceNode) node.getUserObject()).getName());
      WidgetDialog popup = new WidgetDialog(NmsMessages.instance.menuPanelDiscovery(), options);

      popup.getWidget().setHeight("185px");
      popup.getWidget().setWidth("250px");

      popup.addButton(NmsMessages.instance.popupOk(), ButtonClientBundle.instance.ok(),
         ButtonClientBundle.instance.okDisabled(),
         new ButtonClickHandler() {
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
     * Neighbour discovery dialog listing the DepthDiscoveryJob values; the node must hold a
     * DeviceNode.
     */
    private void showDepthDeviceDiscoveryOptions(final TreeNodeInfo node) {
        final DiscoveryWidget options = new DiscoveryWidget(((DeviceNode) node.getUserObject()).getName(), DepthDiscoveryJob.values(), true);
        WidgetDialog popup = new WidgetDialog(NmsMessages.instance.menuPanelDiscovery(), options);

        popup.getWidget().setHeight("210px");
        popup.getWidget().setWidth("370px");

        popup.addButton(NmsMessages.instance.popupOk(), ButtonClientBundle.instance.ok(),
                ButtonClientBundle.instance.okDisabled(),
                new ButtonClickHandler() {
                    @Override
                    public void onClick(ButtonBase button, WidgetDialog popup) {
                        HashSet<DiscoveryJobEnum> jobs = options.getSelected();
                        if (!jobs.isEmpty()) {
                            // If getJobParameters throws InvalidInputException, no command is sent
                            // and the dialog stays open so the input can be corrected.
                            try {
                                HashMap<DiscoveryJobEnum, HashMap<String, String>> jobParams = options.getJobParameters();
                                executeDepthDeviceDiscoveryJob(node, jobs, jobParams);
                                popup.confirm();
                            } catch (InvalidInputException e) {

                            }
                        }
                    }
                });
        popup.addCloseButton(NmsMessages.instance.popupCancel());
        popup.center();
    }


    /**
     * On success the tree is reloaded, the message and details are shown as INFO, and
     * SnmpDeviceUpdateEvent is fired; on failure only a CRITICAL message is shown.
     */
    private void executeDiscoveryJob(DiscoveryJob job, HashMap<String, String> parameters) {
      DiscoveryCommand cmd = new DiscoveryCommand(Framework.getSession("nms"), job, parameters);
      Framework.execute(cmd, new ServiceResponse<DiscoveryResponse>() {
         @Override
         public void onResponse(DiscoveryResponse result) {
            if (result.isSuccess()) {
               tree.refresh();
               Framework.fireEvent(new MessageEvent(MessageType.INFO, result.getMessage(), result.getDetails()));
               Framework.fireEvent(new SnmpDeviceUpdateEvent());
            } else
               Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, result.getMessage()));
         }
      });

      // Fired once the command has been handed to Framework.execute; the outcome is reported later
      // from onResponse.
      Framework.fireEvent(new MessageEvent("Starting discovery"));
   }

   /**
    * The id, IP address and name sent to the server are read from the node's DeviceNode when the
    * command is built.
    */
   private void executeDeviceDiscoveryJob(final TreeNodeInfo node, HashSet<DeviceDiscoveryJob> jobs) {
      DeviceNode selectedDeviceNode = (DeviceNode) node.getUserObject();
      Long deviceId = selectedDeviceNode.getIdDevice();
      IPAddress deviceIp = selectedDeviceNode.getIpAddress();
      String deviceName = selectedDeviceNode.getName();

      DeviceDiscoveryCommand cmd = new DeviceDiscoveryCommand(Framework.getSession("nms"), jobs, deviceId, deviceIp, deviceName);

      Framework.execute(cmd, new ServiceResponse<DeviceDiscoveryResponse>() {
         @Override
         public void onResponse(DeviceDiscoveryResponse result) {
            final DeviceNode discoveredDevice = result.getDeviceNode();

            // A null device node in the response means discovery failed; the tree is left as it
            // was.
            if (discoveredDevice == null) {
               Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, result.getMessage(), result.getDetails()));
               return;
            }

            TreeGrouping selectedGroupingType = getSelectedGroupingType();

            // A full reload is needed when the device's place in the tree may change: after a
            // merge, after a vendor change under VENDOR grouping, or after a type change under
            // TYPE grouping. For example, a type change while grouped by VENDOR takes the in-place
            // branch below.
            if (result.isMerged()
                  || (result.isVendorChanged() && NMSTreeGrouping.VENDOR.equals(selectedGroupingType))
                  || (result.isTypeChanged() && NMSTreeGrouping.TYPE.equals(selectedGroupingType))) {

               // Registered before tree.refresh() so it runs once when the reload completes, then
               // reselects the device by its id under the current grouping.
               new OneTimeTreeCompleteHandler(tree) {
                  @Override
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
               // In-place update: the node takes the discovered device as its user object and
               // tooltip, its old children are dropped, and it is marked as non-leaf.
               node.setUserObject(discoveredDevice);
               node.setTooltip(discoveredDevice.getDescription());

               node.getChildren().clear();
               node.setLeaf(false);

               // The factory builds a complete device subtree, and only its children are moved
               // under the existing node, so the node keeps its position and selection.
               DeviceTreeNodeInfoFactory factory = new DeviceTreeNodeInfoFactory();
               TreeNodeInfo deviceTreeNodeInfo =
                     factory.from(discoveredDevice, tree.getTreeModel().getEventBus(), true);

               for (TreeNodeInfo child : deviceTreeNodeInfo.getChildren())
                  tree.addNodeChild(node, child);

               tree.refreshView();
               Framework.fireEvent(new DeviceTreeSelectEvent(tree.getSelected()));
            }

            // Reported after either branch: INFO when the job fully succeeded, WARNING otherwise,
            // with the server's details.
            MessageType mt = result.isSuccess() ? MessageType.INFO : MessageType.WARNING;
            Framework.fireEvent(new MessageEvent(mt, result.getMessage(), result.getDetails()));
         }
      });

      Framework.fireEvent(new MessageEvent("Starting discovery on device \"" + deviceName + "\""));
   }

    private void executeDepthDeviceDiscoveryJob(final TreeNodeInfo node, HashSet<DiscoveryJobEnum> jobs, HashMap<DiscoveryJobEnum, HashMap<String, String>> jobParameters) {
        DeviceNode selectedDeviceNode = (DeviceNode) node.getUserObject();
        // All three values come from the DICOVER_NEIGHBOURS parameter map, keyed by the form
        // labels; a hop count that is not numeric makes Integer.parseInt throw
        // NumberFormatException before anything is sent.
        int numberOfHops = Integer.parseInt(jobParameters.get(DepthDiscoveryJob.DICOVER_NEIGHBOURS).get("Number of hops:"));
        String blackList = jobParameters.get(DepthDiscoveryJob.DICOVER_NEIGHBOURS).get("Address to skip:");
        String whiteList = jobParameters.get(DepthDiscoveryJob.DICOVER_NEIGHBOURS).get("Address to test:");

        DepthDiscoveryCommand cmd = new DepthDiscoveryCommand(
                Framework.getSession("nms"), selectedDeviceNode.getIdDevice(), numberOfHops, whiteList, blackList
        );

        Framework.execute(cmd, new ServiceResponse<DepthDiscoveryResponse>() {
            @Override
            public void onResponse(DepthDiscoveryResponse result) {
                // On success the whole tree is reloaded, since neighbour discovery can add devices
                // anywhere in it.
                if (result.isSuccess()) {
                    tree.refresh();
                    Framework.fireEvent(new MessageEvent(MessageType.INFO, result.getMessage(), result.getDetails()));
                } else
                    Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, result.getMessage()));
            }
        });

        Framework.fireEvent(new MessageEvent("Starting neighbour discovery from device " + selectedDeviceNode.getName()));
    }

   /**
    * The confirmation text names the node: a device uses its display text, a subdevice its name
    * plus a non-empty description (for example "eth0" and "uplink" give "eth0 [uplink]"), and a
    * type group its node text. Any other node returns with no dialog.
    */
   private void deleteNode(final TreeNodeInfo node) {
      String name = "";
      if (node.getUserObject() instanceof DeviceNode) {
         name = ((DeviceNode) node.getUserObject()).getDisplayText();
      } else if (node.getUserObject() instanceof SubdeviceNode) {
         SubdeviceNode s = ((SubdeviceNode) node.getUserObject());
         name = s.getName();
         if(s.getDescription() != null && !s.getDescription().isEmpty())
            name += " [" + s.getDescription() + "]";
      } else if (node.getUserObject() instanceof SubdeviceTypeNode) {
         name = node.getText();
      } else {
         return;
      }

      AdvancedInfoDialog aid = new AdvancedInfoDialog("Are you sure you want to remove \"" + name + "\"?",
            AdvancedInfoDialog.Level.WARN, AdvancedInfoDialog.AdvancedDialogType.YESNO);
      aid.setTitle("Remove Device");
      aid.hideCloseButton();
      aid.setGlassEnabled(true);
      aid.show();
      // The user object is read again when Yes is clicked, which decides between deleting a device
      // and deleting subdevices.
      aid.addYesClickHandler(new AdvancedDialogClickHandler() {
         @Override
         public void onClick() {
            Object userObject = node.getUserObject();
            if (userObject instanceof DeviceNode) {
               DeviceDeleteCommand cmd = new DeviceDeleteCommand(Framework.getSession("nms"));
               cmd.setDeviceId(((DeviceNode) userObject).getIdDevice());
               Framework.execute(cmd, new ServiceResponse<DeviceDeleteResponse>() {
                  @Override
                  public void onResponse(DeviceDeleteResponse result) {
                     if(!result.isSuccess()) {
                        Framework.fireEvent(new MessageEvent(MessageType.WARNING, "Something went wrong. Unable to delete device."));
                     } else {
                        // After deleting a device the whole tree is reloaded, and SNMP device
                        // listeners are notified.
                        tree.refresh();
                        Framework.fireEvent(new SnmpDeviceUpdateEvent());
                     }
                  }
               });
            } else if ((userObject instanceof SubdeviceNode) || (userObject instanceof SubdeviceTypeNode)) {
               SubdeviceDeleteCommand cmd = new SubdeviceDeleteCommand(Framework.getSession("nms"));
               if (userObject instanceof SubdeviceNode) {
                  cmd.getSubdeviceIds().add(((SubdeviceNode) userObject).getIdSubdevice());
               } else {
                  // Deleting a type group sends the ids of all its children, each of which must
                  // hold a SubdeviceNode.
                  for (TreeNodeInfo n : node.getChildren()) {
                     cmd.getSubdeviceIds().add(((SubdeviceNode) n.getUserObject()).getIdSubdevice());
                  }
               }
               Framework.execute(cmd, new ServiceResponse<SubdeviceDeleteResponse>() {
                  @Override
                  public void onResponse(SubdeviceDeleteResponse result) {
                     if(!result.isSuccess()) {
                        Framework.fireEvent(new MessageEvent(MessageType.WARNING, "Something went wrong. Unable to delete node."));
                     } else {
                        // Reload from the device node, skipping a SubdeviceTypeNode parent
                        TreeNodeInfo parent = node.getParent();
                        if(parent.getUserObject() instanceof SubdeviceTypeNode)
                           parent = parent.getParent();
                        // Only the owning device's branch is reset, cleared and marked non-leaf,
                        // instead of reloading the whole tree; it is then selected, redrawn and
                        // scrolled into view.
                        parent.getChildren().clear();
                        parent.setLeaf(false);
                        tree.setSelected(parent);
                        tree.refreshView();
                        tree.scrollIntoView(parent);
                        // The second argument, true, is passed only here, when the device is
                        // reselected after a subdevice deletion.
                        Framework.fireEvent(new DeviceTreeSelectEvent(parent, true));
                        Framework.fireEvent(new SnmpDeviceUpdateEvent());
                     }
                  }
               });
            }
         }
      });
   }

   /**
    * Children of the model's root info; the first of them is the visible top node used throughout
    * this class.
    */
   private List<TreeNodeInfo> getRootChildren() {
      return tree.getTreeModel().getRootInfo().getChildren();
   }

   private TreeNodeInfo getRootNode() {
      return getRootChildren().get(0);
   }

   /**
    * Retitles the root, installs the strategy for the grouping, selects the top node and opens it;
    * callers that need the nodes rebuilt call tree.refresh() themselves.
    */
   private void groupBy(NMSTreeGrouping groupBy) {
      NmsRootNode rootNode = (NmsRootNode)root.getUserObject();
      rootNode.setDisplayText(groupBy.getRootNodeTitle());
      treeModel.setStrategy(DeviceTreeModelStrategy.instatiate(groupBy));
      tree.setSelected(getRootChildren().get(0));
      tree.getRootTreeNode().setChildOpen(0, true);
   }

   /**
    * Expands the ancestors first, so that the node is shown in the tree before it is scrolled into
    * view.
    */
   private void bringToView(TreeNodeInfo treeNodeInfo) {
      tree.expandToNode(treeNodeInfo);
      tree.scrollIntoView(treeNodeInfo);
   }

   /**
    * Node paths differ between groupings, so id lookups must use the strategy that matches the
    * current grouping; the cast holds because the widget was built with NMSTreeGrouping.
    */
   private NMSTreeLookupStrategy lookupStrategyForSelectedGrouping() {
      return NMSTreeLookupStrategy.forGrouping((NMSTreeGrouping) getSelectedGroupingType());
   }

   /**
    * Forwards resize notifications to the tree so it can lay itself out again.
    */
   @Override
   public void onResize() {
      tree.onResize();
   }

   /**
    * Switches the tree panel back to its default widget so a node selected through the selector is
    * visible.
    */
   private void showDefaultPanel() {
      tree.getPanel().showDefaultWidget();

   }
}
