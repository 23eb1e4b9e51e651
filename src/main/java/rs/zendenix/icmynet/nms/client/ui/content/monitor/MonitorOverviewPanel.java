/*
 * Builds the monitor detail view: a UiBinder layout with a header, indicator cards, a chart, alarm
 * cards, a chip list of the monitor's groups and a row of action buttons. Callers set the monitor
 * with setMonitor and then call loadData, which clears the cached indicator data and asks the
 * header, indicator, chart and alarm presenters to load for that monitor. Framework events reload
 * parts or all of the view when the timeframe, sampled mode, deck selection or monitor groups
 * change, and a table delete clears the monitor. Users with write access also get an edit mode in
 * which group chips can be changed and saved through an edit command.
 */
package rs.zendenix.icmynet.nms.client.ui.content.monitor;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.RequiresResize;
import com.google.gwt.user.client.ui.Widget;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.MonitorGroup;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.nms.client.ui.content.monitor.chart.NMSSampledParameter;
import rs.zendenix.icmynet.nms.client.ui.content.monitor.events.MonitorBackButtonEvent;
import rs.zendenix.icmynet.nms.client.ui.content.monitor.events.MonitorTableDeleteEvent;
import rs.zendenix.icmynet.nms.client.ui.content.monitor.presenter.ChartPresenter;
import rs.zendenix.icmynet.nms.client.ui.content.monitor.presenter.HeaderWidgetPresenter;
import rs.zendenix.icmynet.nms.client.ui.content.monitor.presenter.IndicatorsListener;
import rs.zendenix.icmynet.nms.client.ui.content.monitor.presenter.IndicatorsPresenter;
import rs.zendenix.icmynet.nms.client.ui.content.monitor.presenter.NmsAlarmCardsPresenter;
import rs.zendenix.icmynet.nms.client.ui.content.monitor.widgets.IndicatorsWidget;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors.EditMonitorCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors.EditMonitorResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors.GetMonitorGroupsForMonitorCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors.GetMonitorGroupsForMonitorResponse;
import rs.zendenix.icmynet.nms.client.ui.events.NmsViewParametersChangeEvent;
import rs.zendenix.icmynet.nms.client.ui.events.NmsViewParametersChangeHandler;
import rs.zendenix.icmynet.nms.client.ui.events.NmsViewParametersType;
import rs.zendenix.icmynet.nms.client.ui.events.groups.DeviceDeckPanelSelectEvent;
import rs.zendenix.icmynet.nms.client.ui.events.groups.GroupsChipWidgetSelectEvent;
import rs.zendenix.icmynet.nms.client.ui.events.groups.MonitorGroupDeleteEvent;
import rs.zendenix.icmynet.nms.client.ui.reports.MonitorReportRequestBuilder;
import rs.zendenix.icmynet.nms.client.ui.resource.tree.NmsTreeImageBundle;
import rs.zendenix.icmynet.nms.shared.monitors.data.DualCardData;
import rs.zendenix.icmynet.nms.shared.monitors.data.SingleCardData;
import rs.zendenix.icmynet.utility.Base64Util;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.button.dropdown.DropdownButtonMenu;
import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;
import rs.zendenix.icmynet.view.commons.card.OverviewAlarmPanel;
import rs.zendenix.icmynet.view.commons.chart.ChartWrapper;
import rs.zendenix.icmynet.view.commons.chip.ChipGroupWidget;
import rs.zendenix.icmynet.view.commons.chip.ChipWidget;
import rs.zendenix.icmynet.view.commons.display.OverviewHeaderWidget;
import rs.zendenix.icmynet.view.commons.util.state.Timeframe;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;
import rs.zendenix.icmynet.view.framework.client.ui.settings.security.SettingsSecurity;

public class MonitorOverviewPanel extends Composite implements RequiresResize {

    private static MonitorOverviewPanelUiBinder uiBinder = GWT.create(MonitorOverviewPanelUiBinder.class);

    /**
     * The monitor being shown; null until setMonitor runs and again after a
     * MonitorTableDeleteEvent, and the event handlers skip reloading while it is null.
     */
    private Monitor monitor;

    public static final double NORTH_SIZE = 132;
    public static final double EAST_SIZE = 20;
    public static final double SOUTH_SIZE = 40;

    private static final String NO_MONITOR_GROUPS_MESSAGE = "No groups assigned";
    private static final String EMPTY_CHIP_GROUP_WIDGET_PLACEHOLDER = "Enter group here";

    @UiField
    Style style;
    @UiField
    OverviewAlarmPanel alarmPanel;
    @UiField
    OverviewHeaderWidget headerWidget;
    @UiField
    IndicatorsWidget indicatorsWidget;
    /**
     * Because this field is provided, the binder uses the instance stored here instead of creating
     * one, so it must be assigned before createAndBindUi runs.
     */
    @UiField(provided = true)
    ChartWrapper chartWrapper;
    @UiField
    HTMLPanel chipGroupWidgetPanel;
    @UiField
    HTMLPanel buttonsPanel;

    /**
     * True when the session user has WRITE level for the nms module; it decides whether the etc,
     * save and cancel buttons are added to the row and whether edit mode toggles them.
     */
    private boolean isEnabled;

    private ImageButton refreshButton;
    private ImageButton backButton;
    private ImageButton saveButton;
    private ImageButton cancelButton;
    private DropdownButtonMenu exportButton;
    private DropdownButtonMenu etcButton;
    private ChipGroupWidget chipGroupWidget;
    private HeaderWidgetPresenter headerWidgetPresenter;
    private IndicatorsPresenter indicatorsPresenter;
    private IndicatorsListener indicatorsListener;
    private NmsAlarmCardsPresenter nmsAlarmCardsPresenter;
    ChartPresenter chartPresenter;

    /**
     * Instantiates a new monitor overview panel.
     */
    public MonitorOverviewPanel() {
        // Created before binding because the template takes this provided instance.
        chartWrapper = new ChartWrapper(ChartWrapper.Mode.NORMAL_CHART, "",
                new NMSSampledParameter());
        initWidget(uiBinder.createAndBindUi(this));
        // Read once at construction, so a later change in the user's rights does not change the
        // buttons of a panel that already exists.
        isEnabled = SettingsSecurity.isAuthorizedForSecurityLevel(SecurityLevel.WRITE,
                "nms");

        headerWidgetPresenter = new HeaderWidgetPresenter(headerWidget);
        // Runs while monitor is still null, so populateMonitorGroups sends no request here and the
        // chips start empty, showing the no-groups message.
        prepareMonitorGroupsWidget();
        // Needs isEnabled to be set already, since it decides which buttons go into the panel.
        prepareButtons();
        setCompareActive(false);

        // The same listener instance goes to the indicators presenter and is later read by
        // onExport and cleared by resetIndicators, so it holds the indicator data that ends up in
        // reports.
        indicatorsListener = new IndicatorsListener(indicatorsWidget);
        indicatorsPresenter = new IndicatorsPresenter(indicatorsListener);
        chartPresenter = new ChartPresenter(chartWrapper);
        nmsAlarmCardsPresenter = new NmsAlarmCardsPresenter(alarmPanel);

        // A timeframe change reloads only the chart and indicators, not the header, groups or
        // alarms. A sampled change redraws the chart from the shared NmsViewParameters flag
        // without loading new data.
        Framework.addEventHandler(NmsViewParametersChangeEvent.TYPE, new NmsViewParametersChangeHandler() {
            @Override
            public void onChange(NmsViewParametersChangeEvent event) {
                NmsViewParameters viewParameters = NmsViewParameters.getInstance();
                // The null check skips the reload before a monitor is chosen or after it has been
                // deleted.
                if (isTimeframeChangeEvent(event.getType()) && monitor != null) {
                    chartPresenter.loadChart(getMonitor());
                    indicatorsPresenter.loadData(false, getMonitor());
                }
                if (isSampledChangeEvent(event.getType())) {
                    chartPresenter.redrawSampled(viewParameters.isSampled());
                }
            }
        });

        // Deck selection and group deletion both trigger a full loadData, but only while a monitor
        // is set.
        Framework.addEventHandler(DeviceDeckPanelSelectEvent.TYPE, new DeviceDeckPanelSelectEvent.Handler() {
            @Override
            public void onSelect(DeviceDeckPanelSelectEvent event) {
                if (monitor != null)
                    loadData();
            }
        });
        Framework.addEventHandler(MonitorTableDeleteEvent.TYPE, new MonitorTableDeleteEvent.Handler() {
            @Override
            public void onSelect(MonitorTableDeleteEvent event) {
                // Only drops the reference; the widgets keep showing the old data until another
                // monitor is loaded.
                monitor = null;
            }
        });
        Framework.addEventHandler(MonitorGroupDeleteEvent.TYPE, new MonitorGroupDeleteEvent.Handler() {
            @Override
            public void onDeleteComplete(MonitorGroupDeleteEvent event) {
                if (monitor != null)
                    loadData();
            }
        });
    }

    /**
     * Initializes the display and data by requesting the monitor and redrawing
     * the chart.
     */
    public void loadData() {
        // Indicator data is cleared first so that onExport cannot reuse cards cached for the
        // previous monitor. The monitor is passed on as is, even when null; only
        // populateMonitorGroups checks for null.
        resetIndicators();
        headerWidgetPresenter.loadData(monitor);
        indicatorsPresenter.loadData(false, monitor);
        chartPresenter.loadChart(monitor);
        populateMonitorGroups();
        nmsAlarmCardsPresenter.loadData(monitor);
    }

    private void setCompareActive(boolean compare) {
    }

    public void cancelEditMode() {
        setVisibleButtonsInEditMode(false);
    }

    public boolean isTimeframeChangeEvent(NmsViewParametersType eventType) {
        return NmsViewParametersType.TIMEFRAME.equals(eventType);
    }

    public boolean isSampledChangeEvent(NmsViewParametersType eventType) {
        return NmsViewParametersType.SAMPLED.equals(eventType);
    }

    private void createEtcButton() {
        etcButton = new DropdownButtonMenu(ButtonClientBundle.instance.etc(), "");
        etcButton.setStyleName("etcButton");
        etcButton.setStyleName(style.etcButton());
        etcButton.setPopupLeftMargin(-28);
        // The Edit item hides the normal buttons, shows save and cancel, and opens the chip widget
        // for editing; the save and cancel handlers end this mode.
        etcButton.addMenuItem(ButtonClientBundle.instance.edit(), "Edit",
                new Scheduler.ScheduledCommand() {
                    @Override
                    public void execute() {
                        setVisibleButtonsInEditMode(true);
                        chipGroupWidget.doEdit();
                    }
                });
    }

    /**
     * Opens the monitor report for the current timeframe in a new window.
     */
    protected void onExport() {
        // Collects the global timeframe bounds, the monitor id and full name, the chart renderer
        // and the cached indicator data and titles, then Base64-encodes the resulting parameters
        // as the query of the module's report/monitor URL and opens it in a new window. monitor
        // must be set, since getId is called on it without a check.
        Timeframe tf = Framework.getState().getTimeframe();
        SingleCardData singleCardData = indicatorsListener.getSingleCardData();
        DualCardData dualCardData = indicatorsListener.getDualCardData();
        String topTitle = indicatorsListener.getTopTitle();
        String bottomTitle = indicatorsListener.getBottomTitle();

        String params = MonitorReportRequestBuilder.getReportRequestParams(
                tf.getStart().getTime(), tf.getEnd().getTime(), monitor.getId(),
                headerWidgetPresenter.getFullMonitorName(monitor), chartWrapper.getRenderer(), singleCardData, dualCardData, topTitle, bottomTitle);

        Window.open(GWT.getModuleBaseURL() + "report/monitor?"
                + Base64Util.encode(params), "_blank", "");
    }

    /**
     * Creates the refresh button.
     */
    private void createRefreshButton() {
        refreshButton = new ImageButton("Refresh", ButtonClientBundle.instance.refresh(),
                ButtonClientBundle.instance.refreshDisabled());
        refreshButton.setStyleName(style.refreshButton());
        refreshButton.setTitle("Refresh view");
        refreshButton.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                // Refresh reloads every part of the view for the current monitor.
                loadData();
            }
        });
    }

    /**
     * Creates the back button.
     */
    private void createBackButton() {
        backButton = new ImageButton("Back", ButtonClientBundle.instance.back(),
                ButtonClientBundle.instance.backDisabled());
        backButton.setStyleName(style.backButton());
        backButton.setTitle("Back");
        backButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // The event carries the current monitor, which can be null after a table delete.
                Framework.fireEvent(new MonitorBackButtonEvent(monitor));
            }
        });
    }

    private void createSaveButton() {
        saveButton = new ImageButton("Save", ButtonClientBundle.instance.ok(),
                ButtonClientBundle.instance.saveDisabled());
        saveButton.setStyleName(style.button());
        saveButton.setTitle("Save changes");
        saveButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // Save leaves edit mode, commits the chip edits and then rewrites the monitor's
                // group set from the chip names before sending the edit command.
                setVisibleButtonsInEditMode(false);
                chipGroupWidget.doSave();
                Set<String> setOfChips = chipGroupWidget.getChipNames();
                // Clearing the old groups set
                monitor.getMonitorGroups().removeAll(monitor.getMonitorGroups());
                // The new groups carry only a name, so any other fields of the previous group
                // objects are not part of the monitor that is sent.
                for (String monitorGroupName : setOfChips) {
                    MonitorGroup monitorGroup = new MonitorGroup();
                    monitorGroup.setName(monitorGroupName);
                    monitor.getMonitorGroups().add(monitorGroup);
                }
                EditMonitorCommand editMonitorCommand = new EditMonitorCommand(
                        Framework.getSession("nms"),
                        monitor);
                Framework.execute(editMonitorCommand, new ServiceResponse<EditMonitorResponse>() {
                    @Override
                    public void onResponse(EditMonitorResponse result) {
                        // On success the returned monitor replaces the local one and the whole
                        // view reloads. On failure only a warning is shown, and the local monitor
                        // keeps the chip-based groups already written into it.
                        if (result.isSuccess()) {
                            monitor = result.getMonitor();
                            loadData();
                            setVisibleButtonsInEditMode(false);
                            // A success response must carry a non-null message, since isEmpty is
                            // called on it; an empty message shows no notice.
                            if (!result.getMessage().isEmpty())
                                Framework.fireEvent(new MessageEvent(MessageType.INFO, result.getMessage()));
                        } else {
                            Framework.fireEvent(new MessageEvent(MessageType.WARNING, result.getMessage()));
                        }
                    }
                });
            }
        });
    }

    private void createCancelButton() {
        cancelButton = new ImageButton("Cancel", ButtonClientBundle.instance.cancel(),
                ButtonClientBundle.instance.cancelDisabled());
        cancelButton.setStyleName(style.cancelButton());
        cancelButton.setTitle("Cancel changes");
        cancelButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // Cancel leaves edit mode and lets the chip widget discard its pending changes;
                // the monitor is not touched.
                setVisibleButtonsInEditMode(false);
                chipGroupWidget.doCancel();
            }
        });
    }

    @Override
    public void onResize() {
        // Only the chart reacts to resizing; the other widgets keep their layout.
        chartPresenter.resizeChart();
    }

    /**
     * Clicking a chip fires a GroupsChipWidgetSelectEvent on the framework bus carrying that
     * chip's group name.
     */
    final private ChipWidget.ClickChipHandler clickChipHandler = new ChipWidget.ClickChipHandler() {
        @Override
        public void onClick(ChipWidget w) {
            GroupsChipWidgetSelectEvent event = new GroupsChipWidgetSelectEvent();
            event.setMonitorGroupName(w.getName());
            Framework.fireEvent(event);
        }
    };

    /**
     * Creates the monitor groups chip widget and adds it to its panel.
     */
    private void prepareMonitorGroupsWidget() {
        // Creating new empty Chip Group Widget
        chipGroupWidget = new ChipGroupWidget(false, false, true, clickChipHandler, EMPTY_CHIP_GROUP_WIDGET_PLACEHOLDER);
        chipGroupWidget.setImage(NmsTreeImageBundle.instance.monitorGroupGrey());
        // Setting Style and Message attributes
        chipGroupWidget.addStyleName(style.monitorGroupsContainer());
        chipGroupWidget.setNoChipsMessage(NO_MONITOR_GROUPS_MESSAGE);
        populateMonitorGroups();
        chipGroupWidgetPanel.add(chipGroupWidget);
    }

    /**
     * Loads the groups of the selected monitor into the chip widget, sorted by name.
     */
    private void populateMonitorGroups() {
        // With no monitor nothing is requested, and the chips keep whatever they showed before.
        if (monitor != null) {
            GetMonitorGroupsForMonitorCommand command = new GetMonitorGroupsForMonitorCommand(Framework.getSession(
                    "nms"),
                    monitor.getId());
            Framework.execute(command, new ServiceResponse<GetMonitorGroupsForMonitorResponse>() {
                @Override
                public void onResponse(GetMonitorGroupsForMonitorResponse result) {
                    // Names are copied out and sorted in natural String order, so the chips appear
                    // alphabetically whatever the response order; for example, Servers and Core
                    // show as Core, Servers, and uppercase names sort before lowercase ones.
                    List<String> monitorGroupList = new LinkedList<>();
                    for (MonitorGroup group : result.getMonitorGroups()) {
                        monitorGroupList.add(group.getName());
                    }
                    Collections.sort(monitorGroupList);
                    chipGroupWidget.setChipNames(monitorGroupList);
                }
            });
        }
    }

    /**
     * Every button is created before visibility is set. The add order gives the row layout: etc,
     * cancel and save for users with write access, then export, refresh and back. Save and cancel
     * start hidden until edit mode.
     */
    private void prepareButtons() {
        createRefreshButton();
        createBackButton();
        createCancelButton();
        createExportButton();
        createEtcButton();
        createSaveButton();
        cancelButton.setVisible(false);
        saveButton.setVisible(false);
        if (isEnabled) {
            buttonsPanel.add(etcButton);
            buttonsPanel.add(cancelButton);
            buttonsPanel.add(saveButton);
        }
        buttonsPanel.add(exportButton);
        buttonsPanel.add(refreshButton);
        buttonsPanel.add(backButton);
    }

    private void createExportButton() {
        exportButton = new DropdownButtonMenu(ButtonClientBundle.instance.down(), "Report");
        exportButton.setStyleName("exportButton");
        exportButton.setPopupLeftMargin(-2);
        exportButton.addMenuItem(ButtonClientBundle.instance.pdf(), "Export",
                new Scheduler.ScheduledCommand() {
                    @Override
                    public void execute() {
                        onExport();
                    }
                });
    }

    /**
     * Edit mode swaps the normal buttons for save and cancel. The write-only buttons are changed
     * only when isEnabled, because prepareButtons adds them to the panel only in that case.
     */
    private void setVisibleButtonsInEditMode(boolean editMode) {
        refreshButton.setVisible(!editMode);
        exportButton.setVisible(!editMode);
        backButton.setVisible(!editMode);
        if (isEnabled) {
            etcButton.setVisible(!editMode);
            saveButton.setVisible(editMode);
            cancelButton.setVisible(editMode);
        }
    }

    public Monitor getMonitor() {
        return monitor;
    }

    public void setMonitor(Monitor monitor) {
        // Changing monitors during an edit discards the pending chip edits first, so they cannot
        // be saved against the new monitor. Setting the monitor does not reload anything; loadData
        // has to follow.
        if (chipGroupWidget.isEditMode()) {
            setVisibleButtonsInEditMode(false);
            chipGroupWidget.doCancel();
        }
        this.monitor = monitor;
    }

    private void resetIndicators() {
        // Clears all four values that onExport reads from the listener.
        indicatorsListener.setSingleCardData(null);
        indicatorsListener.setDualCardData(null);
        indicatorsListener.setTopTitle(null);
        indicatorsListener.setBottomTitle(null);
    }

    /**
     * The local style definitions.
     */
    interface Style extends CssResource {

        String monitorGroupsContainer();

        String button();

        String etcButton();

        String cancelButton();

        String refreshButton();

        String backButton();

        String alarmCards();
    }

    /**
     * The local UiBinder interface.
     */
    interface MonitorOverviewPanelUiBinder extends UiBinder<Widget, MonitorOverviewPanel> {
    }

}
