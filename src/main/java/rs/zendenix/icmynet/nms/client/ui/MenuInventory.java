/*
 * Shows the device inventory as a tree with add and remove buttons above it. Framework events keep
 * the buttons, the cached selected device and other views in step. Selecting a tree node sets
 * whether remove is enabled and fires an EDIT or VIEW select event, and the add button clears the
 * selection and fires ADD. Remove asks for confirmation, then sends a DELETE command. Refresh and
 * device-type-change events from other modules either add a node or reset the selection to the
 * first child of the root.
 */
package rs.zendenix.icmynet.nms.client.ui;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.view.client.SelectionChangeEvent;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.nms.client.locale.NmsMessages;
import rs.zendenix.icmynet.nms.client.settings.events.DeviceTypeChangeEvent;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.inventories.InventoryDevicesSetCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.inventories.InventoryDevicesSetResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.InventoryTreeModel;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.events.DeviceInventoryRefreshTreeEvent;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.events.DeviceInventoryTreeSelectEvent;
import rs.zendenix.icmynet.nms.client.ui.resource.NmsClientBundle;
import rs.zendenix.icmynet.nms.client.ui.resource.tree.NmsTreeImageBundle;
import rs.zendenix.icmynet.utility.CommonDisplayTitle;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;
import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.commons.menu.item.ContextMenuItem;
import rs.zendenix.icmynet.view.commons.tree.CustomTree;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;
import rs.zendenix.icmynet.view.framework.client.ui.settings.security.SettingsSecurity;

public class MenuInventory extends LayoutPanel {

	private CustomTree			tree;
	private TreeNodeInfo		root;

	private boolean				opened	= true;
	private ImageButton	buttonAddDevice;
	private ImageButton	buttonRemoveDevice;
	/**
	 * Device behind the current tree selection, or null when the selection is not a device; the
	 * remove flow reads it.
	 */
	private Device 				selected = null;
	/**
	 * Write permission on the nms module, read once at construction; it enables the add button and
	 * decides whether selecting a device may enable remove.
	 */
	private boolean 			isEnabled;
	
	public MenuInventory() {

		isEnabled = SettingsSecurity.isAuthorizedForSecurityLevel(SecurityLevel.WRITE, "nms");
		
		buttonAddDevice = new ImageButton(NmsMessages.instance.menuPanelAdd(), 
				ButtonClientBundle.instance.newButton(), 
				ButtonClientBundle.instance.newDisabled());
		
		buttonRemoveDevice = new ImageButton(NmsMessages.instance.menuPanelRemove(), 
				ButtonClientBundle.instance.delete(), 
				ButtonClientBundle.instance.deleteDisabled());
		
		buttonAddDevice.setEnabled(isEnabled);
		buttonRemoveDevice.setEnabled(false);
		
		// The refresh command reads the tree field only when it runs, and by then the constructor
		// has assigned it.
		root = new TreeNodeInfo(NmsMessages.instance.menuPanelAllDevices(), false, NmsTreeImageBundle.instance.rootIcon());
		ContextMenuItem refreshMenuItem = new ContextMenuItem(NmsMessages.instance.menuPanelRefresh(), new Command() {
			@Override
			public void execute() {
				tree.refresh();
			}
		});
		
		root.addContextMenuCommand(refreshMenuItem);
		tree = new CustomTree(new InventoryTreeModel(root));
		
		// Preselects and expands the first child of the model's root. This and the later resets
		// call get(0), so the root must already have at least one child, which is also where new
		// device nodes are added.
		tree.setSelected((TreeNodeInfo) tree.getTreeModel().getRootInfo().getChildren().get(0));
		tree.getRootTreeNode().setChildOpen(0, true);

		NmsClientBundle.instance.nmsCss().ensureInjected();
		
		opened = true;
		
		FlowPanel p = new FlowPanel();
		p.setHeight("25px");
		p.add(buttonAddDevice);
		p.add(buttonRemoveDevice);
		add(p);
		setWidgetTopBottom(p, 0, Style.Unit.PX, 0, Style.Unit.PX);
		
		add(tree);
		// The tree layer starts 25px from the top, matching the 25px button bar, and reaches the
		// bottom.
		setWidgetTopBottom(tree, 25, Style.Unit.PX, 0, Style.Unit.PX);

		// Handlers are bound last, once the tree and buttons exist, because they use those fields.
		bindAllHandlers();

	}

	private void bindAllHandlers() {

		tree.getTreeModel().addSelectionChangeHandler(new SelectionChangeEvent.Handler() {

			@Override
			public void onSelectionChange(SelectionChangeEvent event) {
				// Device node: remove is enabled only with write permission, and EDIT is fired.
				// Title node: remove is disabled and VIEW is fired. Anything else, including no
				// selection, clears selected and disables the remove button.
				if (tree.getSelected() != null && tree.getSelected().getUserObject() instanceof Device) {
					selected = (Device) tree.getSelected().getUserObject();
					buttonRemoveDevice.setEnabled(isEnabled);
					Framework.fireEvent(new DeviceInventoryTreeSelectEvent(DeviceInventoryTreeSelectEvent.ActionType.EDIT, tree.getSelected()));
				} else if (tree.getSelected() != null && tree.getSelected().getUserObject() instanceof CommonDisplayTitle) {
					selected = null;
					buttonRemoveDevice.setEnabled(false);
					Framework.fireEvent(new DeviceInventoryTreeSelectEvent(DeviceInventoryTreeSelectEvent.ActionType.VIEW, tree.getSelected()));
				} else {
					selected = null;
					buttonRemoveDevice.setEnabled(false);
				}
			}

		});

		Framework.addEventHandler(DeviceInventoryRefreshTreeEvent.TYPE, new DeviceInventoryRefreshTreeEvent.Handler() {
			@Override
			public void onSelect(DeviceInventoryRefreshTreeEvent event) {
				// A null device means reset: clear the cached device and select the first root
				// child without adding anything.
				if (event.getDevice()==null) {
					selected = null;
					tree.setSelected((TreeNodeInfo) tree.getTreeModel().getRootInfo().getChildren().get(0));
				} else {
					// Otherwise the device becomes a new node under the first root child and is
					// selected, and that child is expanded if it is collapsed so the new node is
					// visible.
					TreeNodeInfo newTreeNodeInfo = new TreeNodeInfo(event.getDevice(), true, NmsTreeImageBundle.instance.deviceIcon());
					((TreeNodeInfo) tree.getTreeModel().getRootInfo().getChildren().get(0)).addChild(newTreeNodeInfo);
					tree.setSelected(newTreeNodeInfo);
					if (!tree.getRootTreeNode().isChildOpen(0)) {
						tree.getRootTreeNode().setChildOpen(0, true);
					}
				}
				tree.refresh();
			}

		});

		Framework.addEventHandler(DeviceTypeChangeEvent.TYPE, new DeviceTypeChangeEvent.Handler() {

			@Override
			public void onChange(DeviceTypeChangeEvent event) {
				// A device-type change refreshes the tree, resets the selection to the first root
				// child and fires VIEW for it; the refresh event above fires no select event.
				tree.refresh();
				selected = null;
				tree.setSelected((TreeNodeInfo) tree.getTreeModel().getRootInfo().getChildren().get(0));
				Framework.fireEvent(new DeviceInventoryTreeSelectEvent(DeviceInventoryTreeSelectEvent.ActionType.VIEW, tree.getSelected()));
			}
		});

		buttonAddDevice.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				// Clears the selection, the cached device and the remove button before firing ADD,
				// so no earlier device stays attached to the add flow.
				tree.setSelected(null);
				selected = null;
				buttonRemoveDevice.setEnabled(false);
				if (tree.getSelected() == null) {
					Framework.fireEvent(new DeviceInventoryTreeSelectEvent(DeviceInventoryTreeSelectEvent.ActionType.ADD));
				}
			}
		});
		
		buttonRemoveDevice.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				String text = NmsMessages.instance.popupDeviceRemoveQuestion(selected.getName());
				AdvancedInfoDialog aid = new AdvancedInfoDialog(text, AdvancedInfoDialog.Level.WARN, AdvancedInfoDialog.AdvancedDialogType.YESNO);
				aid.addYesClickHandler(new AdvancedDialogClickHandler() {
					
					@Override
					public void onClick() {
						// selected is checked again when Yes is clicked, because a selection
						// change after the dialog opened can set it to null; in that case an error
						// message is shown and nothing is deleted.
						if (selected != null) {
							removeDevice(selected);
						} else {
							Framework.fireEvent(new MessageEvent(MessageType.CRITICAL,
									NmsMessages.instance.notificationDeviceRemoveError()));
						}
					}
				});
				aid.setTitle(NmsMessages.instance.popupDeviceRemoveTitle());
				aid.hideCloseButton();
				aid.show();
			}
		});
	}
	
	private void removeDevice(Device device) {
		// Sends the device in a DELETE command with the nms session; the outcome is handled in the
		// callback.
		InventoryDevicesSetCommand cmd = new InventoryDevicesSetCommand(Framework.getSession("nms"), InventoryDevicesSetCommand.COMMAND_TYPE.DELETE);
		cmd.setDevice(device);
		Framework.execute(cmd, new ServiceResponse<InventoryDevicesSetResponse>() {
			@Override
			public void onResponse(InventoryDevicesSetResponse result) {
				// On success the server's message is shown as INFO, the tree is refreshed, the
				// selection is reset to the first root child, and VIEW is fired without a node. On
				// failure only a CRITICAL message is shown and the tree is left as it is.
				if (result.isSuccess()) {
					Framework.fireEvent(new MessageEvent(MessageType.INFO, result.getMessage()));
					tree.refresh();
					selected = null;
					tree.setSelected((TreeNodeInfo)tree.getTreeModel().getRootInfo().getChildren().get(0));
					Framework.fireEvent(new DeviceInventoryTreeSelectEvent(DeviceInventoryTreeSelectEvent.ActionType.VIEW));
				} else {
					Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, result.getMessage()));
				}
			};
		});
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
	}

	public boolean isOpened() {
		return opened;
	}
}
