/*
 * A GWT panel that shows, adds and edits one inventory device: its name, description, a single
 * device type and the property values for that type. Tree selection events choose one of three
 * states: hidden (view), an empty add form (addView) or a form filled from a device (editView).
 * The field selected holds the device being edited, and null means adding or nothing shown.
 * Picking a type rebuilds the property editor, while save sends an insert or update command and
 * reports the result through Framework events. Write rights are read once into isEnabled and gate
 * the inputs and buttons.
 */
package rs.zendenix.icmynet.nms.client.ui.devices;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.DeviceProperty;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.DeviceTypeProperty;
import rs.zendenix.icmynet.nms.client.locale.NmsMessages;
import rs.zendenix.icmynet.nms.client.locale.NmsSettingsMessages;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetTypesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetTypesResponse;
import rs.zendenix.icmynet.nms.client.settings.events.DeviceTypeChangeEvent;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.inventories.InventoryDevicesSetCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.inventories.InventoryDevicesSetResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.events.DeviceInventoryRefreshTreeEvent;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.events.DeviceInventoryTreeSelectEvent;
import rs.zendenix.icmynet.utility.CommonDisplayTitle;
import rs.zendenix.icmynet.utility.ListAppender;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;
import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.commons.input.CustomListBox;
import rs.zendenix.icmynet.view.commons.input.InvalidInputException;
import rs.zendenix.icmynet.view.commons.input.SmartTextBox;
import rs.zendenix.icmynet.view.commons.input.validator.NotEmptyValidator;
import rs.zendenix.icmynet.view.commons.panel.RequiresActivate;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;
import rs.zendenix.icmynet.view.framework.client.ui.settings.security.SettingsSecurity;

/**
 * activate is empty, so the panel's state changes only through the handlers bound in the
 * constructor.
 */
public class InventoryDetailsPanel extends Composite implements RequiresActivate {

	private static InventoryDetailsPanelUiBinder uiBinder = GWT.create(InventoryDetailsPanelUiBinder.class);

	@UiField
	DockLayoutPanel tabLayoutPanel;

	@UiField
	HTMLPanel deviceContent;

	@UiField
	Label propertiesTitle;

	@UiField
	ImageButton buttonSave;

	@UiField
	ImageButton buttonCancel;

	@UiField
	FlowPanel buttonsPanel;

	@UiField
	Label title;

	@UiField
	SmartTextBox name;

	@UiField
	SmartTextBox description;

	@UiField
	CustomListBox deviceType;

	@UiField
	FlowPanel propertiesPanel;

	/**
	 * Property editor currently shown in propertiesPanel, replaced on each type change or
	 * editView. storeDevice reads the editor back through propertiesPanel.getWidget(0), so every
	 * rebuild clears the panel and adds exactly this widget.
	 */
	private InventoryDeviceProperties devicePropertiesInfo;

	/**
	 * One DeviceProperty per property of the chosen type, with the parent type's properties first.
	 */
	private List<DeviceProperty> propertyList;

	/**
	 * Null while adding or when nothing is shown; storeDevice uses it to choose INSERT or UPDATE.
	 */
	private Device selected = null;
	/**
	 * Evaluated once per panel for the WRITE level of the "nms" module, so later changes to the
	 * user's rights are not picked up.
	 */
	private boolean isEnabled = SettingsSecurity.isAuthorizedForSecurityLevel(SecurityLevel.WRITE, "nms");

	interface InventoryDetailsPanelUiBinder extends UiBinder<Widget, InventoryDetailsPanel> {
	}

	public InventoryDetailsPanel() {
		// Must run first, because the calls below use the widgets it binds.
		initWidget(uiBinder.createAndBindUi(this));
		buttonSave.setImageResource(ButtonClientBundle.instance.ok(), ButtonClientBundle.instance.okDisabled());
		buttonCancel.setImageResource(ButtonClientBundle.instance.cancel(), ButtonClientBundle.instance.cancelDisabled());
		buttonSave.setEnabled(isEnabled);
		buttonCancel.setEnabled(isEnabled);
		name.setEnabled(isEnabled);
		description.setEnabled(isEnabled);
		deviceType.setEnabled(isEnabled);
		// Registers the handlers and starts the first asynchronous load of device types before
		// view() hides the form.
		bindAllHandlers();
		setValidation();
		view();
	}

	/**
	 * Compares the form with selected and returns true at the first difference. It returns false
	 * when nothing is selected, so an unsaved add never triggers a prompt. Unchecked text is used
	 * so that invalid input still counts as a change. An InvalidInputException from the property
	 * editor is printed and treated as no change.
	 */
	private boolean deviceChanged() {

		if (selected == null) {
			return false;
		}

		if (!selected.getName().equals(name.getUncheckedTextValue())) {
			return true;
		}
		if (!selected.getDescription().equals(description.getUncheckedTextValue())) {
			return true;
		}
		// The type counts as changed unless the device's type collection already contains the
		// list's current value.
		if (!selected.getDeviceTypes().contains(deviceType.getSelectedValue())) {
			return true;
		}
		try {
			if (devicePropertiesInfo.propertiesChanged()) {
				return true;
			}
			return false;
		} catch (InvalidInputException e) {
			e.printStackTrace();
			return false;
		}
	}

	private void bindAllHandlers() {
		// ADD and REMOVE both drop the selection and open an empty add form. A Device node opens
		// that device for editing, asking first if the current device has unsaved edits. Any other
		// node, or no node, hides the form.
		Framework.addEventHandler(DeviceInventoryTreeSelectEvent.TYPE, new DeviceInventoryTreeSelectEvent.Handler() {

			@Override
			public void onSelect(final DeviceInventoryTreeSelectEvent event) {
				if (DeviceInventoryTreeSelectEvent.ActionType.ADD.equals(event.getActionType())) {
					selected = null;
					addView();
				} else if (DeviceInventoryTreeSelectEvent.ActionType.REMOVE.equals(event.getActionType())) {
					selected = null;
					addView();
				} else if (event.getNode() != null && event.getNode().getUserObject() instanceof Device) {
					if (deviceChanged()) {
						ListAppender cancelString = new ListAppender();
						cancelString.setDelimiter(" ");
						// getText throws InvalidInputException when the name fails its validators,
						// so the message falls back to the raw text.
						try {
							cancelString.append(NmsMessages.instance.popupSelectOtherSaveChanges(name.getText()));
						} catch (InvalidInputException e) {
							cancelString.append(NmsMessages.instance.popupSelectOtherSaveChanges(name.getUncheckedTextValue()));
						}
						AdvancedInfoDialog aid = new AdvancedInfoDialog(cancelString.toString(), AdvancedInfoDialog.Level.WARN, AdvancedInfoDialog.AdvancedDialogType.YESNO);
						aid.addYesClickHandler(new AdvancedDialogClickHandler() {
							@Override
							public void onClick() {
								// storeDevice picks UPDATE and fills the saved device from the
								// current selected value. Passing true makes a successful response
								// select the newly chosen node and refresh the tree to it.
								storeDevice(true, (Device) event.getNode().getUserObject());
							}
						});
						// Answering no discards the edits and opens the clicked device without
						// saving.
						aid.addNoClickHandler(new AdvancedDialogClickHandler() {
							@Override
							public void onClick() {
								selected = (Device) event.getNode().getUserObject();
								editView();
							}
						});
						aid.setTitle(NmsMessages.instance.popupCancelChanges());
						aid.hideCloseButton();
						aid.show();
					} else {
						selected = (Device) event.getNode().getUserObject();
						editView();
					}
				} else if (event.getNode() != null && event.getNode().getUserObject() instanceof CommonDisplayTitle) {
					selected = null;
					view();
				} else {
					selected = null;
					view();
				}
			}
		});

		// Passing false keeps the panel on the current device after a successful save.
		buttonSave.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				storeDevice(false, null);
			}
		});

		// The message depends on the mode: editing (selected set), adding (form visible with
		// nothing selected), or otherwise the reverted message. Confirming, or having nothing
		// changed, fires a tree refresh with selected, which is null while adding.
		buttonCancel.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				ListAppender cancelString = new ListAppender();
				cancelString.setDelimiter(" ");
				cancelString.append(NmsMessages.instance.popupCancelQuestion());
				try {
					if (selected != null) {
						cancelString.append(NmsMessages.instance.popupChangesLost(name.getText()));
					} else if (deviceContent.isVisible()) {
						cancelString.append(NmsMessages.instance.popupDeviceInventoryNotAdded());
					} else {
						cancelString.append(NmsSettingsMessages.instance.popupResourceCategoryReverted());
					}
				} catch (InvalidInputException e) {
					cancelString.append(NmsMessages.instance.popupChangesLost(name.getUncheckedTextValue()));
				}

				AdvancedInfoDialog aid = new AdvancedInfoDialog(cancelString.toString(), AdvancedInfoDialog.Level.WARN, AdvancedInfoDialog.AdvancedDialogType.YESNO);
				aid.addYesClickHandler(new AdvancedDialogClickHandler() {
					@Override
					public void onClick() {
						Framework.fireEvent(new DeviceInventoryRefreshTreeEvent(selected));
					}
				});
				aid.setTitle(NmsMessages.instance.popupCancelChanges());
				aid.hideCloseButton();
				// deviceChanged is false whenever selected is null, so in add mode the dialog is
				// never shown and the refresh fires at once.
				if (deviceChanged()) {
					aid.show();
				} else {
					Framework.fireEvent(new DeviceInventoryRefreshTreeEvent(selected));
				}
			}
		});

		// Reloads the type list whenever device types are changed elsewhere.
		Framework.addEventHandler(DeviceTypeChangeEvent.TYPE, new DeviceTypeChangeEvent.Handler() {
			@Override
			public void onChange(DeviceTypeChangeEvent event) {
				loadDeviceTypes();
			}
		});

		loadDeviceTypes();

		// Builds a fresh, empty DeviceProperty for each property of the chosen type. For example,
		// a type with 2 parent properties and 3 own ones gives 5 entries, with the parent entries
		// first. Any exception while building disables save and is reported as a message.
		deviceType.addChangeHandler(new ChangeHandler() {

			@Override
			public void onChange(ChangeEvent event) {
				try {
					DeviceType selectedDeviceType = (DeviceType) ((CustomListBox) event.getSource()).getSelectedValue();
					propertyList = new ArrayList<DeviceProperty>();
					for (DeviceTypeProperty propertyType : selectedDeviceType.getParentProperties()) {
						DeviceProperty deviceProperty = new DeviceProperty();
						deviceProperty.setPropertyType(propertyType);
						propertyList.add(deviceProperty);
					}
					for (DeviceTypeProperty propertyType : selectedDeviceType.getProperties()) {
						DeviceProperty deviceProperty = new DeviceProperty();
						deviceProperty.setPropertyType(propertyType);
						propertyList.add(deviceProperty);
					}
					devicePropertiesInfo = new InventoryDeviceProperties(propertyList, isEnabled);
					propertiesPanel.clear();
					propertiesPanel.add(devicePropertiesInfo);
					buttonSave.setEnabled(isEnabled);
				} catch (Exception e) {
					buttonSave.setEnabled(false);
					Framework.fireEvent(new MessageEvent(e));
				}
			}
		});
	}

	/**
	 * Fetches the device types without the internal ones and refills the list. Each item carries
	 * the DeviceType object as its value, which is what the casts elsewhere rely on. The first
	 * entry is then selected, the same reset that addView performs. The list stays empty until the
	 * response arrives.
	 */
	private void loadDeviceTypes() {
		GetTypesCommand cmd = new GetTypesCommand(Framework.getSession("nms"));
		cmd.setWithoutInternal(true);
		Framework.execute(cmd, new ServiceResponse<GetTypesResponse>() {
			@Override
			public void onResponse(GetTypesResponse result) {
				deviceType.clear();
				for (DeviceType dt : result.getDeviceTypeList()) {
					deviceType.addItem(dt.getName(), dt, dt.getDescription());
				}
				deviceType.clearSelection();
				deviceType.setSelectedIndex(0, true);
			}
		});
	}

	/**
	 * Only the name is required; description is validated only by whatever validators it already
	 * carries.
	 */
	private void setValidation() {
		name.addValidator(new NotEmptyValidator());
	}

	/**
	 * Clears the texts and hides every part of the form. The type list and the last built property
	 * editor are left as they are.
	 */
	private void view() {
		title.setVisible(false);
		title.setText("");
		name.setText("");
		name.clearVadidationMessage();
		description.setText("");
		propertiesTitle.setVisible(false);
		propertiesPanel.setVisible(false);
		deviceContent.setVisible(false);
		buttonsPanel.setVisible(false);
	}

	/**
	 * Resets the form for a new device and selects the first type; save stays tied to write
	 * rights.
	 */
	private void addView() {
		buttonSave.setEnabled(isEnabled);
		title.setVisible(true);
		title.setText(NmsMessages.instance.mainPanelTableDeviceInventoryAddTitle());
		name.setText("");
		name.clearVadidationMessage();
		description.setText("");
		propertiesTitle.setVisible(true);
		propertiesPanel.setVisible(true);
		deviceType.clearSelection();
		deviceType.setSelectedIndex(0, true);
		deviceContent.setVisible(true);
		name.setFocus(true);
		buttonsPanel.setVisible(true);
	}

	/**
	 * Requires a non-null selected. The title changes with write rights, and only the first of the
	 * device's types is shown. An empty type collection makes next() throw NoSuchElementException,
	 * which the catch turns into disabled save and a message.
	 */
	private void editView() {
		try {
			buttonSave.setEnabled(isEnabled);
			title.setVisible(true);
			title.setText(isEnabled ? NmsMessages.instance.mainPanelTableDeviceInventoryEditTitle(selected.getName()) : NmsMessages.instance.mainPanelTableDeviceInventoryTitle(selected.getName()));
			name.setText(selected.getName());
			description.setText(selected.getDescription());
			propertiesTitle.setVisible(true);
			propertiesPanel.setVisible(true);
			deviceContent.setVisible(true);
			buttonsPanel.setVisible(true);
			DeviceType dt = (DeviceType) selected.getDeviceTypes().iterator().next();
			deviceType.setSelectedValue(dt);
			List<DeviceTypeProperty> propertyTypeList = new ArrayList<DeviceTypeProperty>();
			propertyTypeList.addAll(dt.getParentProperties());
			propertyTypeList.addAll(dt.getProperties());
			// List all device properties by device type properties because of
			// changing device type properties
			propertyList = new ArrayList<DeviceProperty>();
			boolean existProperty = false;
			// Stored values are matched to type properties by equals. For example, if the type has
			// A, B and C and the device stores A and C, the list becomes A stored, B new and
			// empty, C stored. A stored value whose property is no longer in the type is dropped.
			for (DeviceTypeProperty propertyType : propertyTypeList) {
				existProperty = false;
				for (DeviceProperty property : selected.getPropertyList()) {
					if (propertyType.equals(property.getPropertyType())) {
						propertyList.add(property);
						existProperty = true;
						break;
					}
				}
				if (!existProperty) {
					DeviceProperty deviceProperty = new DeviceProperty();
					deviceProperty.setPropertyType(propertyType);
					propertyList.add(deviceProperty);
				}
			}
			devicePropertiesInfo = new InventoryDeviceProperties(propertyList, isEnabled);
			propertiesPanel.clear();
			propertiesPanel.add(devicePropertiesInfo);
		} catch (Exception e) {
			buttonSave.setEnabled(false);
			Framework.fireEvent(new MessageEvent(e));
		}
	}

	@Override
	public void activate() {
	}

	/**
	 * Throws on the first failing field, checking name before description.
	 */
	private void validate() throws InvalidInputException {
		name.validate();
		description.validate();
	}

	/**
	 * Rights are checked again here because storeDevice is also reached from the
	 * leave-with-changes dialog. A validation failure returns without sending anything. A device
	 * is built fresh, and for an update it first copies selected through kopiraj.
	 */
	private void storeDevice(final boolean selectedOtherNode, final Device otherNode) {
		try {
			if (!isEnabled) {
				throw new IllegalStateException(NmsMessages.instance.notificationMessageNotAuthorized());
			}
			validate();
			InventoryDevicesSetCommand.COMMAND_TYPE type = InventoryDevicesSetCommand.COMMAND_TYPE.INSERT;
			Device device = new Device();
			if (selected != null) {
				type = InventoryDevicesSetCommand.COMMAND_TYPE.UPDATE;
				device.kopiraj(selected);
			}

			device.setName(name.getValue());
			device.setDescription(description.getValue());
			// Clears the copied types so the device ends up with the chosen type and not alongside
			// the old ones.
			if (device.getDeviceTypes() != null) {
				device.getDeviceTypes().clear();
			}
			device.addDeviceType((DeviceType) deviceType.getSelectedValue());
			// The properties come from the editor at index 0 of propertiesPanel, so an editor must
			// already have been built by a type change or editView.
			device.setPropertyList(((InventoryDeviceProperties) propertiesPanel.getWidget(0)).getPropertyList());

			InventoryDevicesSetCommand cmd = new InventoryDevicesSetCommand(Framework.getSession("nms"), type);
			cmd.setDevice(device);

			Framework.execute(cmd, new ServiceResponse<InventoryDevicesSetResponse>() {
				@Override
				public void onResponse(InventoryDevicesSetResponse result) {
					// On success the server message is shown as INFO. When staying on this device,
					// the returned device becomes selected, so a fresh insert turns into an edit
					// of it, and the tree and title follow it. A failed save shows the server
					// message as CRITICAL.
					if (result.isSuccess()) {
						Framework.fireEvent(new MessageEvent(MessageType.INFO, result.getMessage()));
						if (!selectedOtherNode) {
							if (result.getDevice() != null) {
								selected = result.getDevice();
								Framework.fireEvent(new DeviceInventoryRefreshTreeEvent(selected));
								title.setText(isEnabled ? NmsMessages.instance.mainPanelTableDeviceInventoryEditTitle(selected.getName()) : NmsMessages.instance.mainPanelTableDeviceInventoryTitle(selected.getName()));
							}
						} else {
							// When saving on the way to another node, that node becomes the
							// selection only now that the save succeeded, and the tree refreshes to it.
							selected = otherNode;
							editView();
							Framework.fireEvent(new DeviceInventoryRefreshTreeEvent(otherNode));
						}
					} else {
						Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, result.getMessage()));
					}
				}
			});
		} catch (IllegalStateException e) {
			// Reached when the write-rights check above throws; its message is shown as CRITICAL.
			Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, e.getLocalizedMessage()));
		} catch (InvalidInputException e) {
			// Validation failed
			return;
		}
	}

}
