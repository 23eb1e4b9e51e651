package rs.zendenix.icmynet.nms.client.locale;

import com.google.gwt.core.client.GWT;
import com.google.gwt.i18n.client.Messages;

/**
 * Message lookups for the settings screens. Its texts come from properties files named after this
 * interface, separate from those of NmsMessages.
 */
public interface NmsSettingsMessages extends Messages {

    /**
     * Shared instance built by deferred binding. The compiled locale permutation decides which
     * properties file backs it.
     */
    public static final NmsSettingsMessages instance = GWT.create(NmsSettingsMessages.class);

    @Key("mainPanel.editor.AllCategories")
    String mainPanelEditorAllCategories();

    @Key("mainPanel.button.Edit")
    String mainPanelButtonEdit();

    @Key("mainPanel.button.Remove")
    String mainPanelButtonRemove();

    /**
     * Keys such as this one, Save, Cancel and NoData also exist in NmsMessages. Editing the text
     * in one bundle does not change the other.
     */
    @Key("mainPanel.table.Name")
    String mainPanelTableName();

    @Key("mainPanel.button.Add")
    String mainPanelButtonAdd();

    @Key("mainPanel.table.Description")
    String mainPanelTableDescription();

    @Key("mainPanel.button.Save")
    String mainPanelButtonSave();

    @Key("mainPanel.button.Cancel")
    String mainPanelButtonCancel();

    @Key("mainPanel.table.NoData")
    String mainPanelTableNoData();

    @Key("mainPanel.table.Unit")
    String mainPanelTableUnit();

    /**
     * The category argument is inserted at the {0} placeholder. A translation that drops the
     * placeholder silently omits the category name.
     */
    @Key("mainPanel.editor.SubdeviceCategory")
    String mainPanelEditorSubdeviceCategory(String category);

    @Key("mainPanel.editor.SubdeviceCategoryAdd")
    String mainPanelEditorSubdeviceCategoryAdd();

    @Key("mainPanel.editor.SubdeviceCategoryEdit")
    String mainPanelEditorSubdeviceCategoryEdit(String category);

    @Key("popup.RemoveSubdeviceCategory")
    String popupRemoveSubdeviceCategory();

    @Key("notification.SubdeviceCategoryRemoveUnselected")
    String notificationSubdeviceCategoryRemoveUnselected();

    @Key("popup.SubdeviceCategoryNotAdded")
    String popupSubdeviceCategoryNotAdded();

    @Key("popup.RemoveSubdeviceCategoryHeader")
    String popupRemoveSubdeviceCategoryHeader(String categoryName);

    @Key("mainPanel.table.ResourceCategoryTitle")
    String mainPanelTableResourceCategoryTitle();

    @Key("mainPanel.table.GlobalResourceCategories")
    String mainPanelTableGlobalResourceCategories();

    @Key("mainPanel.table.EditGlobalResourceCategories")
    String mainPanelTableEditGlobalResourceCategories();

    @Key("popup.RemoveResourceCategory")
    String popupRemoveResourceCategory();

    @Key("popup.RemoveResourceCategoryHeader")
    String popupRemoveResourceCategoryHeader(String categoryName);

    @Key("popup.ResourceCategoryReverted")
    String popupResourceCategoryReverted();

    @Key("popup.CancelChanges")
    String popupCancelChanges();

    @Key("popup.CancelQuestion")
    String popupCancelQuestion();

    @Key("popup.ChangesLost")
    String popupChangesLost(String selectedCategory);

    @Key("popup.Name")
    String popupName();

    @Key("popup.Description")
    String popupDescription();

    @Key("popup.Unit")
    String popupUnit();

    @Key("popup.OID")
    String popupOID();

    @Key("popup.ValueType")
    String popupValueType();

    @Key("popup.NameProvider")
    String popupNameProvider();

    @Key("popup.DescriptionProvider")
    String popupDescriptionProvider();

    @Key("popup.Hidden")
    String popupHidden();

    @Key("popup.ResourceExpression")
    String popupResourceExpression();

    @Key("popup.BasedOn")
    String popupBasedOn();

    @Key("popup.NVRegEx")
    String popupNVRegEx();

    @Key("mainPanel.config.DatabaseMaintenance")
    String mainPanelConfigDatabaseMaintenance();

    @Key("mainPanel.config.KeepOriginalStatistic")
    String mainPanelConfigKeepOriginalStatistic();

    @Key("mainPanel.config.KeepOriginalDetails")
    String mainPanelConfigKeepOriginalDetails();

    /**
     * Each Keep label has a matching Details key for its explanation. The units come from the
     * separate Weeks and GB messages, so translations of these labels should not repeat them.
     */
    @Key("mainPanel.config.Keep5Minute")
    String mainPanelConfigKeep5Minute();

    @Key("mainPanel.config.Keep5MinuteDetails")
    String mainPanelConfigKeep5MinuteDetails();

    @Key("mainPanel.config.Keep30Minute")
    String mainPanelConfigKeep30Minute();

    @Key("mainPanel.config.Keep30MinuteDetails")
    String mainPanelConfigKeep30MinuteDetails();

    @Key("mainPanel.config.Keep3Hours")
    String mainPanelConfigKeep3Hours();

    @Key("mainPanel.config.Keep3HoursDetails")
    String mainPanelConfigKeep3HoursDetails();

    @Key("mainPanel.config.MaximumDBSize")
    String mainPanelConfigMaximumDBSize();

    @Key("mainPanel.config.MaximumDBSizeDetails")
    String mainPanelConfigMaximumDBSizeDetails();

    @Key("mainPanel.config.Weeks")
    String mainPanelConfigWeeks();

    @Key("mainPanel.config.GB")
    String mainPanelConfigGB();

    @Key("tabPanel.DeviceTypes")
    String tabPanelDeviceTypes();

    @Key("tabPanel.Components")
    String tabPanelComponents();

    @Key("tabPanel.Monitors")
    String tabPanelMonitors();

    @Key("tabPanel.Alarms")
    String tabPanelAlarms();

    @Key("tabPanel.Vendors")
    String tabPanelVendors();

    @Key("tabPanel.Discovery")
    String tabPanelDiscovery();

    @Key("tabPanel.Configuration")
    String tabPanelConfiguration();

}
