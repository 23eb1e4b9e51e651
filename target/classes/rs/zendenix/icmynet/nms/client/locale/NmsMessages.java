package rs.zendenix.icmynet.nms.client.locale;

import com.google.gwt.core.client.GWT;
import com.google.gwt.i18n.client.Messages;

/**
 * Message lookups for the main client screens. GWT generates the implementation at compile time
 * from properties files named after this interface, one file per locale.
 */
public interface NmsMessages extends Messages {

    /**
     * Shared instance created by deferred binding. The compiled permutation fixes the locale, so
     * it cannot be switched at runtime without reloading.
     */
    public static final NmsMessages instance = GWT.create(NmsMessages.class);

    @Key("notification.MessageNotAuthorized")
    String notificationMessageNotAuthorized();

    @Key("menuPanel.Devices")
    String menuPanelDevices();

    @Key("tabPanel.Properties")
    String tabPanelProperties();

    @Key("menuPanel.AllDevices")
    String menuPanelAllDevices();

    @Key("menuPanel.ShowMenu")
    String menuPanelShowMenu();

    @Key("menuPanel.HideMenu")
    String menuPanelHideMenu();

    @Key("menuPanel.Refresh")
    String menuPanelRefresh();

    @Key("menuPanel.Discovery")
    String menuPanelDiscovery();

    @Key("menuPanel.NeighbourDiscovery")
    String menuPanelNeighbourDiscovery();

    @Key("menuPanel.Delete")
    String menuPanelDelete();

    @Key("menuPanel.Add")
    String menuPanelAdd();

    @Key("menuPanel.Remove")
    String menuPanelRemove();

    @Key("popup.Ok")
    String popupOk();

    @Key("mainPanel.button.Save")
    String mainPanelButtonSave();

    @Key("mainPanel.button.Cancel")
    String mainPanelButtonCancel();

    @Key("popup.Cancel")
    String popupCancel();

    /**
     * The argument fills the {0} placeholder of the pattern. Patterns follow MessageFormat rules,
     * so a literal single quote in a translation must be doubled.
     */
    @Key("popup.SelectOtherSaveChanges")
    String popupSelectOtherSaveChanges(String objectType);

    @Key("mainPanel.table.NoData")
    String mainPanelTableNoData();

    @Key("mainPanel.table.DeviceType")
    String mainPanelТableDeviceType();

    @Key("mainPanel.legend.Types")
    String mainPanelLegendTypes();

    @Key("mainPanel.legend.Name")
    String mainPanelLegendName();

    @Key("mainPanel.table.Name")
    String mainPanelTableName();

    @Key("mainPanel.legend.Description")
    String mainPanelLegendDescription();

    @Key("mainPanel.table.Type")
    String mainPanelТableType();

    @Key("mainPanel.table.Status")
    String mainPanelТableStatus();

    @Key("mainPanel.table.State")
    String mainPanelТableState();

    @Key("mainPanel.table.Values")
    String mainPanelТableValues();

    @Key("mainPanel.table.Time")
    String mainPanelТableTime();

    @Key("mainPanel.table.Alarms")
    String mainPanelТableAlarms();

    @Key("mainPanel.legend.Vendor")
    String mainPanelLegendVendor();

    @Key("mainPanel.legend.Address")
    String mainPanelLegendAddress();

    @Key("modePanel.Monitoring")
    String modePanelMonitoring();

    @Key("mainPanel.table.DeviceInventoryTitle")
    String mainPanelTableDeviceInventoryTitle(String deviceName);

    @Key("mainPanel.table.DeviceInventoryAddTitle")
    String mainPanelTableDeviceInventoryAddTitle();

    @Key("mainPanel.table.DeviceInventoryEditTitle")
    String mainPanelTableDeviceInventoryEditTitle(String deviceName);

    @Key("popup.DeviceInventoryNotAdded")
    String popupDeviceInventoryNotAdded();

    @Key("mainPanel.table.DeviceInventoryPropertyTitle")
    String mainPanelTableDeviceInventoryPropertyTitle();

    @Key("popup.DeviceRemoveQuestion")
    String popupDeviceRemoveQuestion(String deviceName);

    @Key("notification.DeviceRemoveError")
    String notificationDeviceRemoveError();

    @Key("popup.DeviceRemoveTitle")
    String popupDeviceRemoveTitle();

    @Key("mainPanel.table.DeviceInventoryNoProperties")
    String mainPanelTableDeviceInventoryNoProperties();

    @Key("tabPanel.Monitors")
    String tabPanelMonitors();

    @Key("mainPanel.table.NoTags")
    String mainPanelTableNoTags();

    @Key("mainPanel.table.EnterTagHere")
    String mainPanelTableEnterTagHere();

    @Key("mainPanel.table.SetAsPrimaryIp")
    String mainPanelTableSetAsPrimaryIp();

    @Key("menuPanel.MonitorGroups")
    String menuPanelMonitorGroups();

    @Key("popup.RemovingDeviceLoading")
    String popupRemovingDeviceLoading();

    @Key("popup.RemovingComponentLoading")
    String popupRemovingComponentLoading();

    @Key("menuPanel.Settings")
    String menuPanelSettings();

    @Key("popup.MonitorGroupName")
    String popupMonitorGroupName();

    @Key("popup.CancelChanges")
    String popupCancelChanges();

    @Key("popup.CancelQuestion")
    String popupCancelQuestion();

    /**
     * NmsSettingsMessages has the same key, but each interface reads its own properties files, so
     * the two texts are kept separately.
     */
    @Key("popup.ChangesLost")
    String popupChangesLost(String selectedDevice);

}
