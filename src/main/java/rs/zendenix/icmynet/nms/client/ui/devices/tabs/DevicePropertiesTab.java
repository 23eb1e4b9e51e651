/*
 * Shows one device's tags and all of its properties in a GWT tab, with Save, Cancel, Edit and
 * Settings buttons. setDevice must run before any button or saveIfNeeded is used, because the
 * handlers read the device and inventoryDeviceProperties fields it fills. Edit swaps the visible
 * buttons and unlocks inputs. Save sends the property values and tag names in a
 * DeviceSavePropertiesCommand, blocks the panel until the call completes, then reloads the view
 * from the response. saveIfNeeded asks through a yes/no dialog before saving changed properties.
 * getCompleteDevicePropertyListFromDevice pairs every property type of the device's types with a
 * value.
 */
package rs.zendenix.icmynet.nms.client.ui.devices.tabs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.RequiresResize;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.DeviceProperty;
import rs.zendenix.icmynet.model.device.Tag;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.DeviceTypeProperty;
import rs.zendenix.icmynet.nms.client.locale.NmsMessages;
import rs.zendenix.icmynet.nms.client.ui.devices.InventoryDeviceProperties;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DeviceSavePropertiesCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DeviceSavePropertiesResponse;
import rs.zendenix.icmynet.nms.client.ui.events.DeviceTagChangeEvent;
import rs.zendenix.icmynet.utility.ListAppender;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;
import rs.zendenix.icmynet.view.commons.chip.ChipGroupWidget;
import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.commons.input.InvalidInputException;
import rs.zendenix.icmynet.view.commons.panel.RequiresActivate;
import rs.zendenix.icmynet.view.commons.panel.glass.GlassPanelManager;
import rs.zendenix.icmynet.view.commons.table.css.media.MediaTableBundle;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;
import rs.zendenix.icmynet.view.framework.client.ui.settings.security.SettingsSecurity;

public class DevicePropertiesTab extends Composite implements RequiresResize, RequiresActivate {

    /**
     * The binder fills the container and style fields from the UiBinder template when
     * createAndBindUi runs in the constructor.
     */
    private static DevicePropertiesTabUiBinder uiBinder = GWT.create(DevicePropertiesTabUiBinder.class);
    @UiField
    HTMLPanel container;
    @UiField
    Style style;
    /**
     * Scrollable area that setDevice clears and refills with the tags widget, the property editor
     * and the button row, in that order; the save calls block it with a glass panel.
     */
    private HTMLPanel scroll;
    /**
     * Row holding the four buttons; it is built once and re-added under the properties on each
     * setDevice.
     */
    private FlowPanel dugmici;
    private ImageButton buttonSave;
    private ImageButton buttonCancel;
    private ImageButton buttonEdit;
    private ImageButton buttonSettings;
    /**
     * Write permission on the "nms" module, read once in the constructor; it gates the buttons and
     * is passed to every property editor that is built.
     */
    private boolean isEnabled;

    /**
     * Null until the first setDevice, which replaces it with a new editor for each device.
     */
    private InventoryDeviceProperties inventoryDeviceProperties;

    private Device device;

    /**
     * A single chip widget reused for every device; populateTagsWidget overwrites its chip names
     * rather than creating a new widget.
     */
    private ChipGroupWidget tagsWidget;
    private static final String NO_TAGS_MESSAGE = NmsMessages.instance.mainPanelTableNoTags();
    private static final String TAGS_PLACEHOLDER = NmsMessages.instance.mainPanelTableEnterTagHere();

    public DevicePropertiesTab() {
        // Must come first, because container and style are null until the UiBinder has bound them.
        initWidget(uiBinder.createAndBindUi(this));

        prepareTagsWidget();

        isEnabled = SettingsSecurity.isAuthorizedForSecurityLevel(SecurityLevel.WRITE, "nms");

        scroll = new HTMLPanel("");
        scroll.addStyleName(MediaTableBundle.instance.css().themeStyleName());
        container.add(scroll);
        scroll.setHeight("100%");

        dugmici = new FlowPanel();
        dugmici.setStyleName(style.buttons());

        buttonSave = new ImageButton("Save", ButtonClientBundle.instance.ok(), ButtonClientBundle.instance.okDisabled());
        buttonCancel = new ImageButton("Cancel", ButtonClientBundle.instance.cancel(), ButtonClientBundle.instance.cancelDisabled());
        buttonEdit = new ImageButton("Edit", ButtonClientBundle.instance.edit(), ButtonClientBundle.instance.editDisabled());
        buttonSettings = new ImageButton("Settings", ButtonClientBundle.instance.settings(), ButtonClientBundle.instance.settingsDisabled());

        // Without write access all four buttons are disabled, but the handlers below still change
        // their visibility.
        buttonSave.setEnabled(isEnabled);
        buttonCancel.setEnabled(isEnabled);
        buttonEdit.setEnabled(isEnabled);
        buttonSettings.setEnabled(isEnabled);

        // Save and Cancel appear only in edit mode, which Edit turns on.
        buttonSave.setVisible(false);
        buttonCancel.setVisible(false);

        buttonSave.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                // Any exception thrown while reading the inputs or building the command is shown
                // as a warning message instead of propagating to GWT.
                try {
                    List<DeviceProperty> properties = inventoryDeviceProperties.getPropertyList();

                    // doSave runs before the null check, so it happens even when no command is
                    // sent and the buttons keep the edit layout.
                    tagsWidget.doSave();

                    if (properties != null) {
                        DeviceSavePropertiesCommand cmd = new DeviceSavePropertiesCommand(Framework.getSession("nms"), device, properties);

                        Set<String> tags = tagsWidget.getChipNames();
                        // The chip names come as a Set and are copied into a list for the command.
                        cmd.setTags(new ArrayList<String>(tags));

                        // The panel stays blocked until onComplete unblocks it.
                        GlassPanelManager.get(scroll).block();
                        Framework.execute(cmd, new ServiceResponse<DeviceSavePropertiesResponse>() {

                            @Override
                            public void onResponse(DeviceSavePropertiesResponse result) {
                                if (result.isSuccess()) {
                                    device.setPropertyList(result.getProperties());

                                    Set<Tag> tagsFromResponse = result.getTags();
                                    // The comparison must precede device.setTags below; afterwards
                                    // both sides would be the same set and the change event would
                                    // never fire.
                                    if (!tagsFromResponse.equals(device.getTags())) {
                                        Framework.fireEvent(new DeviceTagChangeEvent(device.getId()));
                                    }
                                    device.setTags(tagsFromResponse);

                                    // Rebuilt from the updated device so saved values show,
                                    // together with empty entries for types that still have no
                                    // value.
                                    inventoryDeviceProperties.setPropertyList(getCompleteDevicePropertyListFromDevice(device), isEnabled);
                                    Framework.fireEvent(new MessageEvent(MessageType.INFO, result.getMessage()));
                                } else {
                                    Framework.fireEvent(new MessageEvent(MessageType.WARNING, result.getMessage()));
                                }
                            }

                            @Override
                            public void onComplete() {
                                // Restores the read-only layout and redraws the chips from the
                                // device, which holds the server's tags only if onResponse stored
                                // them.
                                GlassPanelManager.get(scroll).unblock();
                                buttonSave.setVisible(false);
                                buttonCancel.setVisible(false);
                                buttonEdit.setVisible(true);
                                buttonSettings.setVisible(true);
                                inventoryDeviceProperties.disableInputs();
                                populateTagsWidget(device);
                            }
                        });
                    }
                } catch (Exception e) {
                    Framework.fireEvent(new MessageEvent(MessageType.WARNING, e.getMessage()));
                }
            }
        });
        buttonCancel.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                // Cancel discards edits by rebuilding the editor from the unchanged device and
                // redrawing its stored tags.
                inventoryDeviceProperties.setPropertyList(getCompleteDevicePropertyListFromDevice(device), isEnabled);
                inventoryDeviceProperties.disableInputs();
                buttonSave.setVisible(false);
                buttonCancel.setVisible(false);
                buttonEdit.setVisible(true);
                buttonSettings.setVisible(true);
                inventoryDeviceProperties.disableInputs();
                populateTagsWidget(device);
            }
        });
        buttonEdit.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                buttonSave.setVisible(true);
                buttonCancel.setVisible(true);
                buttonEdit.setVisible(false);
                buttonSettings.setVisible(false);
                // Unlocks both the property inputs and the tag chips; Save or Cancel lock them
                // again.
                inventoryDeviceProperties.enableInputs();
                tagsWidget.doEdit();
            }
        });
        buttonSettings.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                // Leaves this view by sending the browser to the device-type settings page.
                Window.Location.assign("/elrerio/#settings:nms:device+types");
            }
        });

        dugmici.add(buttonSave);
        dugmici.add(buttonCancel);
        dugmici.add(buttonEdit);
        dugmici.add(buttonSettings);

    }

    private void prepareTagsWidget() {
        // Set up once in the constructor; only its chip names change later.
        tagsWidget = new ChipGroupWidget(false);
        tagsWidget.addStyleName(style.tagsContainer());
        tagsWidget.setNoChipsMessage(NO_TAGS_MESSAGE);
        tagsWidget.setChipPlaceholder(TAGS_PLACEHOLDER);
    }

    /**
     * Button visibility is not reset here, so the layout from the previous device carries over.
     */
    public void setDevice(Device device) {
        this.device = device;
        scroll.clear();

        List<DeviceProperty> devicePropertyList = getCompleteDevicePropertyListFromDevice(device);
        inventoryDeviceProperties = new InventoryDeviceProperties(devicePropertyList, isEnabled);
        inventoryDeviceProperties.disableInputs();

        populateTagsWidget(device);

        scroll.add(tagsWidget);
        scroll.add(inventoryDeviceProperties);
        scroll.add(dugmici);
    }

    private void populateTagsWidget(Device device) {
        // Tag names are sorted with natural String order, which is case-sensitive: "b", "A", "a"
        // become "A", "a", "b".
        List<String> tagList = new LinkedList<String>();
        for (Tag tag : device.getTags()) {
            tagList.add(tag.getName());
        }
        Collections.sort(tagList);

        tagsWidget.setChipNames(tagList);
    }

    /**
     * Does nothing unless the editor reports changes; otherwise it asks the user, and only a Yes
     * answer sends a request.
     */
    public void saveIfNeeded() {
        try {
            if (inventoryDeviceProperties.propertiesChanged())

            {
                ListAppender message = new ListAppender();
                message.setDelimiter(" ");
                message.append(NmsMessages.instance.popupSelectOtherSaveChanges(device.getName()));

                AdvancedInfoDialog dialog = new AdvancedInfoDialog(message.toString(), AdvancedInfoDialog.Level.WARN,
                        AdvancedInfoDialog.AdvancedDialogType.YESNO);

                dialog.addYesClickHandler(new AdvancedDialogClickHandler() {
                    @Override
                    public void onClick() {

                        try {
                            List<DeviceProperty> properties = inventoryDeviceProperties.getPropertyList();

                            if (properties != null) {
                                // Unlike the Save button, this command gets no tags, and the tags
                                // widget is neither saved nor repopulated.
                                DeviceSavePropertiesCommand cmd = new DeviceSavePropertiesCommand(Framework.getSession("nms"), device, properties);

                                GlassPanelManager.get(scroll).block();
                                Framework.execute(cmd, new ServiceResponse<DeviceSavePropertiesResponse>() {

                                    @Override
                                    public void onResponse(DeviceSavePropertiesResponse result) {
                                        if (result.isSuccess()) {
                                            device.setPropertyList(result.getProperties());
                                            // Tags from the response are stored without comparing
                                            // them to the old ones, so no DeviceTagChangeEvent is
                                            // fired on this path.
                                            device.setTags(result.getTags());
                                            inventoryDeviceProperties.setPropertyList(getCompleteDevicePropertyListFromDevice(device), isEnabled);
                                            Framework.fireEvent(new MessageEvent(MessageType.INFO, result.getMessage()));
                                        } else {
                                            Framework.fireEvent(new MessageEvent(MessageType.WARNING, result.getMessage()));
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        GlassPanelManager.get(scroll).unblock();
                                        buttonSave.setVisible(false);
                                        buttonCancel.setVisible(false);
                                        buttonEdit.setVisible(true);
                                        buttonSettings.setVisible(true);
                                        inventoryDeviceProperties.disableInputs();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            Framework.fireEvent(new MessageEvent(MessageType.WARNING, e.getMessage()));
                        }
                    }
                });
                // No keeps the pending edits in the editor without saving them.
                dialog.addNoClickHandler(new AdvancedDialogClickHandler() {
                    @Override
                    public void onClick() {
                    }
                });

                dialog.setTitle(NmsMessages.instance.popupCancelChanges());
                dialog.hideCloseButton();
                dialog.show();
            }
        } catch (InvalidInputException e) {
            e.printStackTrace();
            Framework.fireEvent(new MessageEvent(MessageType.WARNING, e.getMessage()));
        }
    }

    /**
     * Returns one DeviceProperty per property type, reusing the device's stored value when one
     * matches by equals and otherwise adding an empty property with only its type set. Example:
     * type B (breadcrumb "access") has p3, type A ("Net") has p1 and p2, and the device stores
     * only p1; the result is [new p3, stored p1, new p2]. Stored values whose type is in no device
     * type are left out.
     */
    private List<DeviceProperty> getCompleteDevicePropertyListFromDevice(Device device) {

        List<DeviceProperty> propertyList = new ArrayList<DeviceProperty>();
        List<DeviceTypeProperty> propertyTypeList = new ArrayList<DeviceTypeProperty>();

        boolean existProperty;

        ArrayList<DeviceType> deviceTypes = new ArrayList<DeviceType>(device.getDeviceTypes());
        // Sorting by parent breadcrumb, ignoring case, fixes the order of groups between calls,
        // since the device types are copied from a collection.
        Collections.sort(deviceTypes, new Comparator<DeviceType>() {
            @Override
            public int compare(DeviceType o1, DeviceType o2) {
                return o1.getParentBreadcrumb().compareToIgnoreCase(o2.getParentBreadcrumb());
            }
        });

        for (DeviceType dt : deviceTypes) {
            // Device types with a null property list add nothing; a type shared by two device
            // types is added twice.
            if (dt.getProperties() != null) {
                for (DeviceTypeProperty dtp : dt.getProperties()) {
                    propertyTypeList.add(dtp);
                }
            }
        }
        for (DeviceTypeProperty propertyType : propertyTypeList) {

            existProperty = false;
            if (device.getPropertyList() != null) {

                // The first matching stored property wins; later matches for the same type are
                // ignored.
                for (DeviceProperty property : device.getPropertyList()) {

                    if (propertyType.equals(property.getPropertyType())) {

                        propertyList.add(property);
                        existProperty = true;
                        break;
                    }
                }
            }
            if (!existProperty) {
                DeviceProperty deviceProperty = new DeviceProperty();

                deviceProperty.setPropertyType(propertyType);
                propertyList.add(deviceProperty);
            }

        }
        return propertyList;
    }

    /**
     * Empty, so the onResize call has no effect.
     */
    @Override
    public void activate() {

    }

    /**
     * Binds the template's container panel and Style resource to this class.
     */
    interface DevicePropertiesTabUiBinder extends UiBinder<Widget, DevicePropertiesTab> {
    }

    @Override
    public void onResize() {
        activate();
    }

    /**
     * CSS class names for the button row and the tags widget.
     */
    interface Style extends CssResource {
        String buttons();

        String tagsContainer();
    }

}
