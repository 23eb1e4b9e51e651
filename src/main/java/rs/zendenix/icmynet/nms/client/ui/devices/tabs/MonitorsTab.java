/*
 * Shows, in a GWT table, the monitors of one device or subdevice fetched for the global timeframe,
 * with per-row controls to enable, disable, execute and remove monitors and a dialog to add new
 * ones. setDevice or setSubdevice fetches the list into monitorList and eventMap, and
 * setMonitorList re-renders the table from the first page. While rows render, the values column
 * queues charted monitor ids in monitorLoadList; the table's layout-update handler starts the
 * first load and each ChartDataLoader callback (onDataLoad or onLoadFailure) starts the next, so
 * chart data loads one monitor at a time. While the tab is active, a one-shot Timer refetches
 * after the shortest monitor period, capped at thirty seconds, and each fetch re-arms it on
 * completion. The operationInProgress flag makes manual Execute and Execute All return early while
 * work is running, and it clears the timer while set.
 */
package rs.zendenix.icmynet.nms.client.ui.devices.tabs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.core.client.Scheduler.ScheduledCommand;
import com.google.gwt.dom.client.Style;
import com.google.gwt.dom.client.Style.Display;
import com.google.gwt.dom.client.Style.TextAlign;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.dom.client.Style.VerticalAlign;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.ButtonBase;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.InlineHTML;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.RequiresResize;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.SelectionChangeEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.Resource;
import rs.zendenix.icmynet.model.device.ResourceComposite;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.event.EventSummary;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.model.typology.MonitorTypeType;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.nms.client.NmsModule;
import rs.zendenix.icmynet.nms.client.locale.NmsMessages;
import rs.zendenix.icmynet.nms.client.settings.tree.MonitorTypeTreeModel;
import rs.zendenix.icmynet.nms.client.ui.content.monitor.events.MonitorTableDeleteEvent;
import rs.zendenix.icmynet.nms.client.ui.content.monitor.events.MonitorTableSelectEvent;
import rs.zendenix.icmynet.nms.client.ui.devices.ChartDataLoader;
import rs.zendenix.icmynet.nms.client.ui.devices.ChartWrapper;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.AddMonitorCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.AddMonitorResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DeleteMonitorCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DeleteMonitorResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.ExecuteMonitorsCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.ExecuteMonitorsResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.GetMonitorsCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.GetMonitorsResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.SetMonitorCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.SetMonitorResponse;
import rs.zendenix.icmynet.nms.client.ui.events.IChartDataLoader;
import rs.zendenix.icmynet.nms.client.ui.events.SimpleChartObserver;
import rs.zendenix.icmynet.nms.client.ui.resource.NmsClientBundle;
import rs.zendenix.icmynet.nms.client.ui.resource.tree.NmsTreeImageBundle;
import rs.zendenix.icmynet.utility.Colors;
import rs.zendenix.icmynet.utility.DateFormat;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.card.SummaryEventWidget;
import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog;
import rs.zendenix.icmynet.view.commons.dialog.WidgetDialog;
import rs.zendenix.icmynet.view.commons.dialog.button.DialogButton;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.commons.panel.CustomScrollPanel;
import rs.zendenix.icmynet.view.commons.panel.RequiresActivate;
import rs.zendenix.icmynet.view.commons.panel.RequiresDeactivate;
import rs.zendenix.icmynet.view.commons.panel.glass.GlassPanelManager;
import rs.zendenix.icmynet.view.commons.panel.legend.LegendIconWidget;
import rs.zendenix.icmynet.view.commons.panel.legend.css.LegendClientBundkle;
import rs.zendenix.icmynet.view.commons.table.Table;
import rs.zendenix.icmynet.view.commons.table.cells.CellRenderer;
import rs.zendenix.icmynet.view.commons.table.css.media.MediaTableBundle;
import rs.zendenix.icmynet.view.commons.table.data.Request;
import rs.zendenix.icmynet.view.commons.table.data.Response;
import rs.zendenix.icmynet.view.commons.table.data.providers.DataProvider;
import rs.zendenix.icmynet.view.commons.table.event.LayoutUpdateEvent;
import rs.zendenix.icmynet.view.commons.table.event.TableEvent;
import rs.zendenix.icmynet.view.commons.table.model.TableModel;
import rs.zendenix.icmynet.view.commons.table.rows.RowRenderer;
import rs.zendenix.icmynet.view.commons.tree.CustomTree;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.event.SwitchModuleEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;
import rs.zendenix.icmynet.view.framework.client.state.TimeSelectionEvent;
import rs.zendenix.icmynet.view.framework.client.ui.settings.security.SettingsSecurity;

/**
 * The monitors tab displays the monitors of a device or subdevice. Charted
 * monitors are shown with their charts; when this tab is activated and its
 * size has changed since the last time, the charts are resized.
 */
public class MonitorsTab extends Composite implements RequiresResize,
        RequiresActivate, RequiresDeactivate, SimpleChartObserver {

    /**
     * Shown in place of an absent or empty resource value in the text form of the values column;
     * no unit is appended to it.
     */
    private static final String NULL_VALUE_DISPLAY_STRING = "-";
    private static MonitorsTabUiBinder uiBinder = GWT
            .create(MonitorsTabUiBinder.class);
    /**
     * Left and right padding in pixels for the header panel and the table wrapper; it is also the
     * left offset of the Add button inside the header.
     */
    private static final int TABLE_PADDING = 10;
    /**
     * Upper bound, in seconds, on the refresh timer delay; getMonitorRefreshDelay starts from this
     * value and only lowers it.
     */
    private static final int REFRESH_DELAY_DEFAULT = 30;
    /**
     * Shared number format with grouping and at most two decimals: 12345.6 becomes "12,345.6",
     * 1000 becomes "1,000" and 3.0 becomes "3".
     */
    private static final NumberFormat formatter = NumberFormat
            .getFormat("#,##0.##");
    /**
     * Bound by UiBinder during initWidget, so it is null until the constructor has called
     * createAndBindUi; it holds the header in its north region and the scroll panel in the center.
     */
    @UiField
    DockLayoutPanel container;
    private CustomScrollPanel scroll;
    /**
     * Rows served to the table by the data provider; replaced wholesale by setMonitorList and
     * edited in place when a single monitor is executed.
     */
    private List<Monitor> monitorList;
    /**
     * Alarm summaries keyed by monitor id, read by the alarms column; a null map or a missing id
     * leaves that row's alarm cell empty.
     */
    private Map<Long, EventSummary> eventMap;
    /**
     * One chart wrapper per monitor id, created lazily by the values column and reused whenever
     * the same monitor is rendered again; load and both chart callbacks look wrappers up here by
     * id.
     */
    private Map<Long, ChartWrapper> chartWrapperMap;
    /**
     * FIFO queue of charted monitor ids waiting for chart data; filled while rows render and
     * drained one id per completed load.
     */
    private List<Long> monitorLoadList;
    /**
     * When true, the next data provider request is dropped and the flag is reset, so exactly one
     * request is skipped per setting.
     */
    private boolean cancelRequestOnSort = false;
    private Table table;
    private LayoutPanel tableHeaderPanel;
    private Label labelLastRefresh;
    private ImageButton addManualMonitorBtn;
    private ImageButton executeAllBtn;
    /**
     * Whether the user holds WRITE level for the nms module; decides whether the editing controls
     * are built and shown at all.
     */
    private boolean isEnabled;

    /**
     * Created lazily by setupTimer and set back to null by clearTimer; scheduleRefreshTimer relies
     * on null to know it must create a new one.
     */
    private Timer refreshTimer = null;
    /**
     * Set by activate and cleared by deactivate; it gates timer scheduling, what a timer run does,
     * and reloads on time selection.
     */
    private boolean active = false;
    /**
     * True while a manual execute, Execute All, or timed reload is running; refresh and the row
     * Execute button return early while it is set.
     */
    private boolean operationInProgress = false;
    private ChartDataLoader chartDataLoader;

    /**
     * device and subdevice are kept mutually exclusive by setDevice and setSubdevice; every reload
     * path checks device first, then subdevice.
     */
    private Device device;

    private Subdevice subdevice;
    /**
     * Separate from active: this flag only gates the table's layout-update handler, and the
     * constructor sets it true before the table is built.
     */
    private boolean isViewActive = false;
    /**
     * Row to select after the next table layout; the layout-update handler applies it once and
     * then clears it.
     */
    private Long monitorIdToSelect;
    /**
     * Container size seen at the last chart resize; both stay zero until the first positive
     * measurement in resizeWrappers.
     */
    private int tabWidth = 0, tabHeight = 0;
    /**
     * Last monitor type picked in the add dialog's tree, or null when the current selection holds
     * no MonitorType user object.
     */
    private MonitorType selectedMonitorType;
    /**
     * Pixel width allotted to one chart sample; getSampleCount divides the chart width by it to
     * get a raw sample count.
     */
    private static final double CHART_SAMPLE_WIDTH_PX = 8.0;

    interface MonitorsTabUiBinder extends UiBinder<Widget, MonitorsTab> {
    }

    /**
     * Builds fields and widgets in dependency order: the collections and chart loader first, then
     * the UiBinder layout, then the header, scroll panel and table, and finally a subscription to
     * global time selection.
     */
    public MonitorsTab() {
        chartWrapperMap = new HashMap<Long, ChartWrapper>();
        monitorLoadList = new ArrayList<Long>();

        chartDataLoader = new ChartDataLoader();
        // The tab registers itself as observer, so chart results come back through onDataLoad or
        // onLoadFailure.
        chartDataLoader.setObserver(this);

        // Must run before any use of container, because this call is what fills that field.
        initWidget(uiBinder.createAndBindUi(this));

        LegendClientBundkle.instance.legendPanelCss().ensureInjected();
        // Read once here, so a later change in permissions takes effect only on a new instance of
        // the tab.
        isEnabled = SettingsSecurity
                .isAuthorizedForSecurityLevel(SecurityLevel.WRITE, "nms");
        // The table does not scroll on its own; its wrapper goes inside this panel, which is
        // refreshed after layout changes so it remeasures its content.
        scroll = new CustomScrollPanel();
        scroll.addStyleName(MediaTableBundle.instance.css().themeStyleName());
        scroll.setWidth("100%");
        scroll.setHeight("100%");
        // Set before the table exists so the very first layout update already runs the handler's
        // body.
        isViewActive = true;

        // SETUP HEADER PANEL - WIDGET CONTAINING "ADD MONITOR" BUTTON AND FOR
        // LAST MONITOR REFRESH TIME
        // Add the header panel, label for monitors last refresh and "add new
        // monitor" button
        addManualMonitorBtn = new ImageButton(
                "Add",
                rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle.instance
                        .newButton(),
                rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle.instance
                        .newDisabled());
        // Opens the monitor type picker; a monitor is added only if the user presses Select while
        // a type is highlighted.
        addManualMonitorBtn.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                initMonitorTypeTree();
            }
        });
        // "Execute All" button
        executeAllBtn = new ImageButton(
                "Execute All",
                rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle.instance
                        .edit(),
                rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle.instance
                        .editDisabled());
        // Executes every listed monitor now; refresh itself ignores the click while another
        // operation is in progress.
        executeAllBtn.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                refresh();
            }
        });

        tableHeaderPanel = new LayoutPanel();
        tableHeaderPanel.getElement().getStyle()
                .setPaddingLeft(TABLE_PADDING, Unit.PX);
        tableHeaderPanel.add(addManualMonitorBtn);
        // Add sits at the padding offset and Execute All at 70px, each sized to half the panel
        // width; the refresh label is pinned to the right edge.
        tableHeaderPanel.setWidgetLeftWidth(addManualMonitorBtn, TABLE_PADDING,
                Unit.PX, 50, Unit.PCT);
        // "Execute All" button
        tableHeaderPanel.add(executeAllBtn);
        tableHeaderPanel.setWidgetLeftWidth(executeAllBtn, 70, Unit.PX, 50,
                Unit.PCT);
        labelLastRefresh = new Label();
        labelLastRefresh.getElement().getStyle()
                .setTextAlign(TextAlign.RIGHT);
        // Line height matches the 30px north region the panel gets below, so the text sits
        // vertically centered in the header.
        labelLastRefresh.getElement().getStyle()
                .setLineHeight(30, Unit.PX);
        tableHeaderPanel.add(labelLastRefresh);
        tableHeaderPanel.setWidgetRightWidth(labelLastRefresh, TABLE_PADDING,
                Unit.PX, 50, Unit.PCT);
        // Fixed 30px header above the scrolling table.
        container.addNorth(tableHeaderPanel, 30);
        // END SETUP OF HEADER PANEL

        container.add(scroll);
        // Both buttons stay hidden and disabled until a monitor list arrives; setMonitorList then
        // decides from the permission and the list size.
        addManualMonitorBtn.setEnabled(false);
        addManualMonitorBtn.setVisible(false);
        executeAllBtn.setEnabled(false);
        executeAllBtn.setVisible(false);

        table = new Table();
        table.setTheme(MediaTableBundle.instance);
        table.setWidth("100%");
        table.setHeight("100%");
        // Runs after every table render. It applies a pending row selection, starts the chart
        // loading chain by taking the first queued id, and defers a scroll refresh so the scroll
        // panel measures the new content after the browser has laid it out.
        table.addLayoutUpdateEventHandler(new LayoutUpdateEvent.Handler() {
            @Override
            public void onChange() {
                if (!isViewActive()) {
                    return;
                }
                if (monitorIdToSelect != null) {
                    selectTableRow(monitorIdToSelect);
                    monitorIdToSelect = null;
                }
                // Only the head of the queue starts here; every later id is started by onDataLoad
                // or onLoadFailure, one per completed load.
                if (!monitorLoadList.isEmpty()) {
                    load(monitorLoadList.remove(0));
                }
                Scheduler.get().scheduleDeferred(new ScheduledCommand() {
                    @Override
                    public void execute() {
                        scroll.refresh();
                    }
                });
            }
        });
        // The plain wrapper of the table is taken so that scrolling is handled by the custom
        // scroll panel instead.
        FlowPanel tableWrapper = table.getWidgetNoScroll();
        tableWrapper.getElement().getStyle()
                .setPaddingLeft(TABLE_PADDING, Unit.PX);
        tableWrapper.getElement().getStyle()
                .setPaddingRight(TABLE_PADDING, Unit.PX);
        scroll.add(tableWrapper);
        // createTable installs the model and requests the first page, which at this point shows
        // the no-data placeholder because monitorList starts empty.
        createTable(table);

        // Reloads the current target when the global timeframe changes, but only while the tab is
        // active; an inactive tab uses the new timeframe on its next fetch.
        Framework
                .addEventHandler(TimeSelectionEvent.TYPE,
                        new TimeSelectionEvent.Handler() {
                            @Override
                            public void onTimeSelection(TimeSelectionEvent event) {
                                if (active) {
                                    // The pending timed reload is cancelled here, and the fetch's
                                    // completion arms a fresh one from the new list.
                                    if (refreshTimer != null) {
                                        refreshTimer.cancel();
                                    }
                                    // Device takes precedence; with neither target set, a critical
                                    // message is raised instead of a fetch.
                                    if (device != null) {
                                        setDevice(device);

                                    } else if (subdevice != null) {
                                        setSubdevice(subdevice);
                                    } else {
                                        Framework
                                                .fireEvent(new rs.zendenix.icmynet.view.framework.client.message.MessageEvent(
                                                        MessageType.CRITICAL,
                                                        "There's no device or subdevice provided. Can't load monitors!"));
                                    }
                                }
                            }
                        });

    }

    /**
     * Sets the device the monitors tab is observing. Method 'setDevice' is
     * mutually exclusive with 'setSubdevice' method. Note that calling one of
     * the methods will reset the value set by previous call.
     * 
     * @param device
     *            the parent-device.
     */
    public void setDevice(Device device) {
        // Clearing subdevice keeps the two targets exclusive, so later reloads refetch this
        // device.
        this.device = device;
        this.subdevice = null;
        // The request carries the global timeframe start and end so values and events match the
        // selected period.
        GetMonitorsCommand cmdMonitor = new GetMonitorsCommand(
                Framework.getSession("nms"), device);
        cmdMonitor.setStart(Framework.getState().getTimeframe().getStart());
        cmdMonitor.setEnd(Framework.getState().getTimeframe().getEnd());
        // The scroll area stays blocked until onComplete, which is reached whether or not the
        // response succeeded.
        GlassPanelManager.get(scroll).block();
        Framework.execute(cmdMonitor, new ServiceResponse<GetMonitorsResponse>() {
            @Override
            public void onResponse(GetMonitorsResponse result) {
                if (result.isSuccess()) {
                    // On failure nothing is replaced, so the previous list stays on screen.
                    setMonitorList(result.getList(), result.getEventMap());
                }
            }

            @Override
            public void onComplete() {
                GlassPanelManager.get(scroll).unblock();
                scheduleRefreshTimer();
                setOperationInProgress(false);
            }
        });
    }

    /**
     * Mirror of setDevice: clears the device, fetches the subdevice's monitors for the current
     * timeframe, blocks the scroll area until completion, then re-arms the timer and clears the
     * in-progress flag.
     */
    public void setSubdevice(Subdevice subdevice) {
        this.device = null;
        this.subdevice = subdevice;
        GetMonitorsCommand cmdMonitor = new GetMonitorsCommand(
                Framework.getSession("nms"), subdevice);
        cmdMonitor.setStart(Framework.getState().getTimeframe().getStart());
        cmdMonitor.setEnd(Framework.getState().getTimeframe().getEnd());
        GlassPanelManager.get(scroll).block();
        Framework.execute(cmdMonitor, new ServiceResponse<GetMonitorsResponse>() {
            @Override
            public void onResponse(GetMonitorsResponse result) {
                if (result.isSuccess()) {
                    setMonitorList(result.getList(), result.getEventMap());
                }
            }

            @Override
            public void onComplete() {
                GlassPanelManager.get(scroll).unblock();
                scheduleRefreshTimer();
                setOperationInProgress(false);
            }
        });
    }

    /**
     * Installs a fetched list and event map and re-renders from the first page. Add is shown with
     * write permission; Execute All additionally needs at least one monitor. The chart queue is
     * cleared before rendering because the values column queues every charted id again as rows are
     * drawn; without the clear, ids from an earlier render would stay queued ahead of the new
     * ones.
     */
    private void setMonitorList(List<Monitor> monitorList,
            Map<Long, EventSummary> eventMap) {
        this.monitorList = monitorList;
        this.eventMap = eventMap;
        addManualMonitorBtn.setEnabled(isEnabled);
        addManualMonitorBtn.setVisible(isEnabled);
        executeAllBtn.setEnabled(isEnabled && monitorList != null
                && !monitorList.isEmpty());
        executeAllBtn.setVisible(executeAllBtn.isEnabled());
        monitorLoadList.clear();
        // Requesting the first page makes the data provider serve the new list and update the last
        // refresh label.
        table.firstPage();
    }

    /**
     * Defines the table's columns through one RowRenderer, then wires a data provider that serves
     * monitorList and stamps the last refresh time. Every cell uses a default cursor except the
     * name cell, which shows a pointer only for charted monitors, matching the only rows whose
     * clicks do anything.
     */
    private void createTable(Table table) {
        // Each inline style below extends this base so all rows keep the same vertical padding.
        final String tableCellStylePadding = "padding-top: 1px; padding-bottom: 1px;";
        final String tableCellStyleAlignCenter = tableCellStylePadding
                + "text-align:center;";
        final String pointerCursor = tableCellStylePadding
                + "cursor: pointer !important;";
        final String arrowCursor = tableCellStylePadding
                + "cursor: default !important;";
        final RowRenderer<Monitor> rowRenderer = new RowRenderer<Monitor>();
                // Name column: the monitor type's name; a click on a charted monitor fires a
                // select event without a parent object.
                CellRenderer<Monitor> cellRendererName = new CellRenderer<Monitor>(
                        "name") {
                    @Override
                    public Object getContent(Monitor object) {
                        return object.getMonitorType().getName();
                    }

                    @Override
                    public String getInlineCss(Monitor object) {
                        return object.getCharted() ? pointerCursor
                                : arrowCursor;
                    }

                    @Override
                    protected void onClick(TableEvent<Monitor> tableEvent) {
                        Monitor object = tableEvent.getObject();
                        if (object.getCharted()) {
                            Framework.fireEvent(new MonitorTableSelectEvent(
                                    object));
                        }
                    }
                };
        cellRendererName.setHeaderAttributes(
                NmsMessages.instance.mainPanelTableName(), false, false, false);
        rowRenderer.addCellRenderer(cellRendererName);
                // Type column: the monitor type's kind as returned by getType, centered.
                CellRenderer<Monitor> cellRendererType = new CellRenderer<Monitor>(
                        "type") {
                    @Override
                    public Object getContent(Monitor object) {
                        return object.getMonitorType().getType();
                    }

                    @Override
                    public String getInlineCss(Monitor object) {
                        return tableCellStyleAlignCenter + "cursor: default !important;";
                    }
                };
        cellRendererType.setHeaderAttributes(
                NmsMessages.instance.mainPanelТableType(), false, false, false);
        rowRenderer.addCellRenderer(cellRendererType);
                // State column. With write permission it holds two toggle buttons, exactly one
                // visible: the active icon for an enabled monitor, titled Disable, and the
                // inactive icon otherwise, titled Enable. A click flips the flag on the row object
                // and sends it through saveMonitor. The text label is added in every case, so
                // read-only users still see the state.
                CellRenderer<Monitor> cellRendererState = new CellRenderer<Monitor>(
                        "state") {
                    @Override
                    public Object getContent(final Monitor object) {
                        // fp -> enableBtn & disableBtn & textState
                        FlowPanel fp = new FlowPanel();
                        if (isEnabled) {
                            final ImageButton enable = new ImageButton("",
                                    rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle.instance
                                            .active(),
                                    rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle.instance
                                            .active());
                            final ImageButton disable = new ImageButton("",
                                    rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle.instance
                                            .inactive(),
                                    rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle.instance
                                            .inactive());
                            enable.setTransparent(true);
                            disable.setTransparent(true);
                            enable.setTitle("Disable");
                            disable.setTitle("Enable");
                            fp.add(enable);
                            fp.add(disable);
                            // Null counts as disabled: only Boolean.TRUE shows the active icon and
                            // the " Enabled" text.
                            enable.setVisible(Boolean.TRUE.equals(object
                                    .getEnabled()));
                            disable.setVisible(!Boolean.TRUE.equals(object
                                    .getEnabled()));
                            enable.addClickHandler(new ClickHandler() {
                                @Override
                                public void onClick(ClickEvent event) {
                                    // The flag is changed on the row object before the server
                                    // answers; saveMonitor overwrites it with the server's value
                                    // on success.
                                    object.setEnabled(false);
                                    saveMonitor(object);
                                }
                            });
                            disable.addClickHandler(new ClickHandler() {
                                @Override
                                public void onClick(ClickEvent event) {
                                    object.setEnabled(true);
                                    saveMonitor(object);
                                }
                            });
                        }
                        InlineHTML label = new InlineHTML(
                                Boolean.TRUE.equals(object.getEnabled()) ? " Enabled"
                                        : " Disabled");
                        fp.add(label);
                        return fp;
                    }

                    @Override
                    public String getInlineCss(Monitor object) {
                        return tableCellStyleAlignCenter + "cursor: default !important;";
                    }
                };
        cellRendererState.setHeaderAttributes(
                NmsMessages.instance.mainPanelТableState(), false, false,
                false);
        rowRenderer.addCellRenderer(cellRendererState);
                // Status column: the monitor's current state as returned by getState, centered.
                CellRenderer<Monitor> cellRendererStatus = new CellRenderer<Monitor>(
                        "status") {
                    @Override
                    public Object getContent(Monitor object) {
                        return object.getState();
                    }

                    @Override
                    public String getInlineCss(Monitor object) {
                        return tableCellStyleAlignCenter + "cursor: default !important;";
                    }
                };
        cellRendererStatus.setHeaderAttributes(
                NmsMessages.instance.mainPanelТableStatus(), false, false,
                false);
        rowRenderer.addCellRenderer(cellRendererStatus);
                // Values column. Charted monitors get their chart wrapper plus a legend of the
                // visible resources and composites, and are queued for chart loading; other
                // monitors get text lines from returnTextForMonitor.
                CellRenderer<Monitor> cellRendererValues = new CellRenderer<Monitor>(
                        "values") {
                    @Override
                    public Object getContent(Monitor object) {
                        FlowPanel monitorValueContainer = new FlowPanel();

                        if (Boolean.TRUE.equals(object.getCharted())) {
                            // Reusing the stored wrapper keeps one chart per monitor id across
                            // renders instead of building a new one each time.
                            ChartWrapper chartWrapper = chartWrapperMap
                                    .get(object.getId());
                            if (chartWrapper == null) {
                                chartWrapper = new ChartWrapper();
                                chartWrapperMap.put(object.getId(),
                                        chartWrapper);
                            }
                            // Queued on every render; the layout-update handler and the chart
                            // callbacks drain the queue in order.
                            monitorLoadList.add(object.getId());
                            monitorValueContainer.add(chartWrapper);
                            FlowPanel legendContainer = new FlowPanel();
                            legendContainer.getElement().getStyle()
                                    .setDisplay(Display.INLINE_BLOCK);
                            legendContainer.getElement().getStyle()
                                    .setVerticalAlign(VerticalAlign.TOP);
                            legendContainer.getElement().getStyle()
                                    .setPaddingLeft(10, Unit.PX);
                            legendContainer.getElement().getStyle()
                                    .setPaddingTop(10, Unit.PX);
                            // Legend entries list resources first, then composites, each as a 150
                            // by 20 pixel icon with its value in the tooltip.
                            for (Resource resource : object.getResources()) {
                                if (Boolean.TRUE.equals(resource.isHidden())) {
                                    continue;
                                }
                                // The color comes from a hash of a prefixed id, so the same
                                // resource gets the same color on every render; the two prefixes
                                // make a resource and a composite with equal ids hash different
                                // strings.
                                String rndColor = Colors.getInstance().get(
                                        Math.abs(("resource_" + resource.getId())
                                                .hashCode()));
                                LegendIconWidget legend = new LegendIconWidget(resource
                                                .getResourceType().getName(),
                                        rndColor);
                                // If the value does not parse as a number, the exception leaves
                                // value empty and the tooltip reads just "Value: "; if only the
                                // unit lookup fails, the formatted number is kept without a unit.
                                // Example: "42.5" with unit "%" gives "Value: 42.5%".
                                String value = "";
                                try {
                                    value = formatter.format(Double.parseDouble(resource
                                            .getValue()));
                                    String unit = resource.getResourceType()
                                            .getResourceCategory().getUnit();
                                    value += (unit == null || unit.trim()
                                            .isEmpty()) ? "" : unit;
                                } catch (Exception e) {
                                }
                                legend.setTitle("Value: " + value);
                                legend.setWidth("150px");
                                legend.setHeight("20px");

                                legendContainer.add(legend);
                            }

                            for (ResourceComposite resourceComposite : object
                                    .getResourceComposites()) {
                                if (Boolean.TRUE.equals(resourceComposite
                                        .isHidden())) {
                                    continue;
                                }
                                String rndColor = Colors
                                        .getInstance()
                                        .get(Math.abs(("resource_composite_" + resourceComposite
                                                .getId()).hashCode()));
                                LegendIconWidget legend = new LegendIconWidget(resourceComposite
                                                .getResourceCompositeType()
                                                .getName(), rndColor);
                                // Same fallback as for resources, except the composite value is
                                // formatted directly with no string parsing.
                                String value = "";
                                try {
                                    value = formatter.format(resourceComposite
                                            .getValue());
                                    String unit = resourceComposite
                                            .getResourceCompositeType()
                                            .getResourceCategory().getUnit();
                                    value += (unit == null || unit.trim()
                                            .isEmpty()) ? "" : unit;
                                } catch (Exception e) {
                                }
                                legend.setTitle("Value: " + value);
                                legend.setWidth("150px");
                                legend.setHeight("20px");

                                legendContainer.add(legend);
                            }
                            monitorValueContainer.add(legendContainer);
                            // The chart area stays blocked until its data arrives or fails; the
                            // matching unblock is in onDataLoad and onLoadFailure.
                            GlassPanelManager.get(chartWrapper.getParent()).block();
                            return monitorValueContainer;
                        }
                        // Non-charted monitors fall back to text; a null result leaves the cell
                        // empty.
                        return returnTextForMonitor(monitorValueContainer,
                                object);
                    }

                    @Override
                    public String getInlineCss(Monitor object) {
                        return tableCellStyleAlignCenter + "cursor: default !important;";
                    }

                    // Clicking the values of a charted monitor fires a select event carrying the
                    // device, or the subdevice when no device is set.
                    @Override
                    protected void onClick(TableEvent<Monitor> tableEvent) {
                        Monitor object = tableEvent.getObject();
                        if (object.getCharted()) {
                            Object parent = device != null ? device
                                    : subdevice;
                            Framework.fireEvent(new MonitorTableSelectEvent(
                                    object, parent));
                        }
                    }
                };
        cellRendererValues.setHeaderAttributes(
                NmsMessages.instance.mainPanelТableValues(), false, false,
                false);
        rowRenderer.addCellRenderer(cellRendererValues);
                // Time column: the last execution time formatted with the DD_MM_YYYY_HH_MM_SS
                // pattern; with no time the cell is empty.
                CellRenderer<Monitor> cellRendererTime = new CellRenderer<Monitor>(
                        "time") {
                    @Override
                    public Object getContent(Monitor object) {
                        return object.getLastExecutionTime() != null ? DateTimeFormat
                                .getFormat(
                                        DateFormat.DD_MM_YYYY_HH_MM_SS
                                                .getFormat()).format(
                                        object.getLastExecutionTime()) : null;
                    }

                    @Override
                    public String getInlineCss(Monitor object) {
                        return tableCellStyleAlignCenter + "cursor: default !important;";
                    }
                };
        cellRendererTime.setHeaderAttributes(
                NmsMessages.instance.mainPanelТableTime(), false, false, false);
        rowRenderer.addCellRenderer(cellRendererTime);
                // Alarms column: an event summary widget for enabled monitors that have an entry
                // in eventMap; clicking it switches to the alarm view with the summary's source as
                // parameter. An empty or null map gives no widget on any row.
                CellRenderer<Monitor> cellRendererAlarms = new CellRenderer<Monitor>(
                        "alarms") {

                    @Override
                    public Object getContent(Monitor object) {

                        if (object.getEnabled()
                                && eventMap != null
                                && !eventMap.isEmpty()
                                && eventMap.get(object.getId()) != null) {
                            final EventSummary eventSummary = eventMap.get(object
                                    .getId());

                            SummaryEventWidget widget = new SummaryEventWidget(
                                    eventSummary.getLevelCount(),
                                    eventSummary.getCondition(),
                                    eventSummary.isActive());
                            widget.addClickHandler(new ClickHandler() {
                                @Override
                                public void onClick(ClickEvent event) {
                                    switchToEvents(eventSummary.getSource());
                                }
                            });
                            return widget;
                        }
                        return null;
                    }

                    @Override
                    public String getInlineCss(Monitor object) {
                        return tableCellStylePadding
                                + "width: 60px;cursor: default !important;";
                    }

                };
        cellRendererAlarms.setHeaderAttributes(
                NmsMessages.instance.mainPanelТableAlarms(), false, false,
                false);
        rowRenderer.addCellRenderer(cellRendererAlarms);

                // Action column, empty for read-only users. Execute runs this one monitor and
                // swaps the result into the list; Remove asks for confirmation before deleting.
                CellRenderer<Monitor> cellRendererButtons = new CellRenderer<Monitor>(
                        "buttons") {

                    @Override
                    public Object getContent(final Monitor object) {
                        if (!isEnabled) {
                            return null;
                        }
                        final FlowPanel fp = new FlowPanel();
                        final ImageButton execute = new ImageButton(
                                "Execute",
                                rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle.instance
                                        .edit(),
                                rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle.instance
                                        .editDisabled());
                        final ImageButton remove = new ImageButton(
                                "Remove",
                                rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle.instance
                                        .delete(),
                                rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle.instance
                                        .deleteDisabled());
                        // Spinner shown in place of the two buttons while this monitor executes;
                        // onComplete removes it.
                        final ImageButton loaderBtn = new ImageButton("",
                                NmsClientBundle.instance.loader(),
                                NmsClientBundle.instance.loader());
                        execute.getElement().getStyle()
                                .setDisplay(Style.Display.BLOCK);
                        execute.getElement().getStyle()
                                .setMargin(5, Style.Unit.PX);
                        remove.getElement().getStyle()
                                .setDisplay(Style.Display.BLOCK);
                        remove.getElement().getStyle()
                                .setMargin(5, Style.Unit.PX);
                        fp.add(execute);
                        fp.add(remove);

                        execute.addClickHandler(new ClickHandler() {
                            @Override
                            public void onClick(ClickEvent event) {
                                // A second click, or one while Execute All or a timed reload runs,
                                // is ignored.
                                if (operationInProgress) {
                                    return;
                                }
                                // Setting the flag also clears the refresh timer, so no timed
                                // reload starts while this monitor executes.
                                setOperationInProgress(true);
                                execute.setEnabled(false);
                                execute.setVisible(false);
                                remove.setEnabled(false);
                                remove.setVisible(false);
                                fp.add(loaderBtn);
                                ExecuteMonitorsCommand command = new ExecuteMonitorsCommand(
                                        Framework.getSession("nms"), Arrays.asList(object));
                                command.setStart(Framework.getState()
                                        .getTimeframe().getStart());
                                command.setEnd(Framework.getState()
                                        .getTimeframe().getEnd());
                                Framework
                                        .execute(
                                                command,
                                                new ServiceResponse<ExecuteMonitorsResponse>() {
                                                    @Override
                                                    public void onResponse(
                                                            ExecuteMonitorsResponse result) {
                                                        // The monitor is located by equals in the current
                                                        // list; if a reload has replaced the list and it is
                                                        // no longer found, the result is dropped.
                                                        int index = monitorList
                                                                .indexOf(object);
                                                        if (index < 0
                                                                || !result.isSuccess()
                                                                || result.getList() == null) {
                                                            return;
                                                        }
                                                        // The one row is replaced by every monitor the
                                                        // server returned, at the same index. Example: list
                                                        // [A, B, C] with B executing and returning [B']
                                                        // becomes [A, B', C].
                                                        monitorList
                                                                .remove(index);
                                                        monitorList.addAll(
                                                                index,
                                                                result.getList());
                                                        // Merged rather than replaced, so the alarm
                                                        // summaries of the other monitors remain.
                                                        eventMap.putAll(result
                                                                .getEventMap());
                                                        table.firstPage();
                                                    }

                                                    @Override
                                                    public void onComplete() {
                                                        // Restores the buttons in every case, then arms the
                                                        // timer and runs Execute All; since refresh sets the
                                                        // in-progress flag again, the timer just armed is
                                                        // cleared and refresh re-arms it on its own
                                                        // completion.
                                                        setOperationInProgress(false);
                                                        execute.setEnabled(true);
                                                        execute.setVisible(true);
                                                        remove.setEnabled(true);
                                                        remove.setVisible(true);
                                                        fp.remove(loaderBtn);
                                                        scheduleRefreshTimer();
                                                        refresh();
                                                    }
                                                });
                            }
                        });
                        remove.addClickHandler(new ClickHandler() {
                            @Override
                            public void onClick(ClickEvent event) {
                                // Confirmation dialog; the delete request is sent only from its
                                // Yes handler.
                                AdvancedInfoDialog aid = new AdvancedInfoDialog(
                                        "Are you sure you want to remove \""
                                                + object.getMonitorType()
                                                        .getName()
                                                + "\" monitor?",
                                        AdvancedInfoDialog.Level.WARN,
                                        AdvancedInfoDialog.AdvancedDialogType.YESNO);
                                aid.setTitle("Remove manual monitor");
                                aid.hideCloseButton();
                                aid.setGlassEnabled(true);
                                aid.addYesClickHandler(
                                        new AdvancedDialogClickHandler() {
                                            @Override
                                            public void onClick() {
                                                // The delete request identifies the monitor by id
                                                // only.
                                                DeleteMonitorCommand command = new DeleteMonitorCommand(
                                                        Framework.getSession("nms"), object
                                                                .getId());
                                                GlassPanelManager.get(
                                                                scroll)
                                                        .block();
                                                Framework
                                                        .execute(
                                                                command,
                                                                new ServiceResponse<DeleteMonitorResponse>() {
                                                                    @Override
                                                                    public void onResponse(
                                                                            DeleteMonitorResponse result) {
                                                                        if (result
                                                                                .isSuccess()) {
                                                                            // After a successful delete the table is
                                                                            // re-rendered, listeners learn which monitor went
                                                                            // away, and the whole list is fetched again for the
                                                                            // current target.
                                                                            table.render();
                                                                            Framework
                                                                                    .fireEvent(new MonitorTableDeleteEvent(
                                                                                            object));
                                                                            Framework
                                                                                    .fireEvent(new MessageEvent(
                                                                                            MessageType.INFO,
                                                                                            "Monitor '"
                                                                                                    + object.getMonitorType()
                                                                                                            .getName()
                                                                                                    + "' successfully deleted."));
                                                                            if (device != null) {
                                                                                setDevice(device);
                                                                            } else if (subdevice != null) {
                                                                                setSubdevice(subdevice);
                                                                            }
                                                                        } else {
                                                                            Framework
                                                                                    .fireEvent(new MessageEvent(
                                                                                            MessageType.CRITICAL,
                                                                                            "Error occured during delete Monitor operation."));
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onComplete() {
                                                                        GlassPanelManager
                                                                                .get(scroll)
                                                                                .unblock();
                                                                    }
                                                                });
                                            }
                                        });
                                aid.show();
                            }
                        });

                        return fp;
                    }

                    @Override
                    public String getInlineCss(Monitor object) {
                        return tableCellStyleAlignCenter + "cursor: default !important;";
                    }
                };
        cellRendererButtons.setHeaderAttributes("", false, false, false);
        rowRenderer.addCellRenderer(cellRendererButtons);

        // Starts empty so a data request before the first fetch gets zero rows and shows the
        // no-data placeholder.
        monitorList = new ArrayList<Monitor>();

        final TableModel<Monitor> tableModel = new TableModel<Monitor>(
                rowRenderer);
        tableModel.setNoDataPlaceholderLabel(NmsMessages.instance
                .mainPanelTableNoData());

        // Serves the whole monitorList for every request, with the list size as the total; the
        // requested range is echoed back and not used to slice. Each served request also sets the
        // last refresh label to the current client time.
        tableModel.setDataProvider(new DataProvider<Monitor>() {
            @Override
            protected void loadData(Request request) {
                // Consumes the flag so only this one request is skipped.
                if (cancelRequestOnSort) {
                    cancelRequestOnSort = false;
                    return;
                }

                putResponse(new Response(request.getRange(), monitorList
                        .size(), monitorList));
                labelLastRefresh
                        .setText("Last refresh at "
                                + DateTimeFormat
                                        .getFormat(
                                                DateFormat.DD_MM_YYYY_HH_MM_SS
                                                        .getFormat()).format(
                                                new Date()));
            }
        });

        table.setTableModel(tableModel);

        // This first page request leads to a layout update, which runs the handler installed in
        // the constructor.
        table.firstPage();
    }

    /**
     * Sends a monitor's edited fields to the server; does nothing without write permission. On
     * success it takes the server's enabled flag, reloads the target, re-renders and reports the
     * change, with the "from" state in the message being the opposite of the returned state. On
     * failure the server's message is shown as critical.
     */
    private void saveMonitor(final Monitor monitor) {
        if (!isEnabled) {
            return;
        }
        SetMonitorCommand cmdMonitor = new SetMonitorCommand(
                Framework.getSession("nms"), monitor);
        GlassPanelManager.get(scroll).block();
        Framework.execute(cmdMonitor, new ServiceResponse<SetMonitorResponse>() {
            @Override
            public void onResponse(SetMonitorResponse result) {
                if (result.isSuccess()) {
                    // Taking the flag from the response keeps the row in line with what the server
                    // stored.
                    monitor.setEnabled(result.getMonitor().getEnabled());
                    // forceReload fetches asynchronously, so the render right after it redraws the
                    // current list with the updated flag first.
                    forceReload();
                    table.render();
                    Framework
                            .fireEvent(new MessageEvent(
                                    MessageType.INFO,
                                    "Status of monitor \""
                                            + monitor.getMonitorType()
                                                    .getName()
                                            + "\" successfully changed from \""
                                            + (!Boolean.TRUE
                                                    .equals(result.getMonitor()
                                                            .getEnabled()) ? "Enabled"
                                                    : "Disabled")
                                            + "\" to \""
                                            + (Boolean.TRUE.equals(result
                                                    .getMonitor()
                                                    .getEnabled()) ? "Enabled"
                                                    : "Disabled") + "\""));
                } else {
                    Framework.fireEvent(new MessageEvent(MessageType.CRITICAL,
                            result.getMessage()));
                }
            }

            @Override
            public void onComplete() {
                GlassPanelManager.get(scroll).unblock();
            }
        });
    }

    /**
     * Returns the delay in seconds for the next timed reload: the smallest monitor period, capped
     * at REFRESH_DELAY_DEFAULT, or 0 when there are no monitors, which leaves the timer unarmed.
     * Example: periods 60, 15 and 45 give 15; periods 120 and 300 give 30. A period of zero or
     * less yields a delay that scheduleRefreshTimer does not schedule.
     */
    private int getMonitorRefreshDelay() {
        int refreshDelay = REFRESH_DELAY_DEFAULT;
        if (monitorList == null || monitorList.isEmpty()) {
            return 0;
        }
        for (Monitor monitor : monitorList) {
            if (monitor.getMonitorType().getPeriod().intValue() < refreshDelay) {
                refreshDelay = monitor.getMonitorType().getPeriod();
            }
        }
        return refreshDelay;
    }

    /**
     * Replaces any existing timer with a one-shot one that refetches the current target when both
     * the module and this tab are active. The fetch's completion arms the next run; if either flag
     * is off when it fires, nothing is fetched and no further run is armed until something else
     * calls scheduleRefreshTimer.
     */
    private void setupTimer() {
        clearTimer();
        refreshTimer = new Timer() {
            @Override
            public void run() {
                if (NmsModule.active && active) {
                    // Clears the timer reference and disables Execute All until the fetch's
                    // onComplete resets the flag.
                    setOperationInProgress(true);
                    if (device != null) {
                        setDevice(device);
                    } else if (subdevice != null) {
                        setSubdevice(subdevice);
                    }
                }
            }
        };
    }

    /**
     * Cancels and drops the timer; with no timer it does nothing, and the next
     * scheduleRefreshTimer creates a new one.
     */
    public void clearTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Arms the timer for the current list's delay, creating it if needed. Scheduling a GWT Timer
     * that is already pending cancels the earlier run first, so repeated calls do not stack.
     */
    private void scheduleRefreshTimer() {
        if (!active) {
            return; // should not run if tab is not active
        }
        int refreshDelay = getMonitorRefreshDelay();
        if (refreshDelay > 0) {
            if (refreshTimer == null) {
                setupTimer();
            }
            // The delay is in seconds while Timer takes milliseconds, so 15 becomes 15000.
            refreshTimer.schedule(refreshDelay * 1000);
        }
    }

    @Override
    public void activate() {
        this.active = true;
        scheduleRefreshTimer();

        Scheduler.get().scheduleDeferred(new ScheduledCommand() {
            @Override
            public void execute() {
                for (Entry<Long, ChartWrapper> entry : chartWrapperMap
                        .entrySet()) {
                    // Only wrappers reporting needRedraw are redrawn; the rest keep their current
                    // drawing.
                    if (entry.getValue().needRedraw()) {
                        entry.getValue().redraw();
                    }
                }
                resizeWrappers();
            }

        });
        // Runs at once, before the deferred chart work.
        scroll.refresh();
    }

    @Override
    public void deactivate() {
        this.active = false;
    }

    @Override
    public void onResize() {
        scroll.refresh();
    }

    /**
     * Requests chart data for one monitor over the global timeframe. The wrapper must already be
     * in chartWrapperMap, which the values column ensures for the ids it queues. The call itself
     * is deferred with scheduleFinally, so it runs after the current event handling; a failure
     * while scheduling unblocks the chart and reports the exception.
     */
    public void load(final Long monitorId) {

        final ChartWrapper chartWrapper = chartWrapperMap.get(monitorId);
        GlassPanelManager.get(chartWrapper.getParent()).block();
        try {
            Scheduler.get().scheduleFinally(new ScheduledCommand() {

                @Override
                public void execute() {
                    chartDataLoader
                            .load(monitorId, Framework.getState()
                                    .getTimeframe().getStart(), Framework
                                    .getState().getTimeframe().getEnd(),
                                    getSampleCount(), false);
                }
            });
        } catch (IllegalArgumentException e) {
            GlassPanelManager.get(chartWrapper.getParent()).unblock();
            Framework.fireEvent(new MessageEvent(e));
        } catch (Exception e) {
            GlassPanelManager.get(chartWrapper.getParent()).unblock();
            Framework.fireEvent(new MessageEvent(e));
        }

    }

    @Override
    public void onDataLoad(IChartDataLoader idl, Integer chartType) {
        ChartWrapper chartWrapper = chartWrapperMap.get(idl.getObjectId());
        chartWrapper.onDataLoad(idl, chartType);
        GlassPanelManager.get(chartWrapper.getParent()).unblock();

        if (!monitorLoadList.isEmpty()) {
            load(monitorLoadList.remove(0));
        } else {
            setOperationInProgress(false);
        }
    }

    @Override
    public void onLoadComplete(IChartDataLoader idl) {
    }

    @Override
    public void onLoadFailure(IChartDataLoader idl) {
        // Like onDataLoad, this unblocks the failed chart and then takes the next id from
        // monitorLoadList.
        ChartWrapper chartWrapper = chartWrapperMap.get(idl.getObjectId());
        chartWrapper.onLoadFailure(idl);
        GlassPanelManager.get(chartWrapper.getParent()).unblock();
        // Advancing even after a failure keeps one failing monitor from stalling the rest of the
        // queue and lets the in-progress flag be cleared at the end.
        if (!monitorLoadList.isEmpty()) {
            load(monitorLoadList.remove(0));
        } else {
            setOperationInProgress(false);
        }

    }

    /**
     * Resizes all charts only when the container has a positive size that differs from the one
     * recorded last. Example: a hidden tab measures 0 by 0 and is skipped; after it shows at 800
     * by 600 the charts resize once, and a later activation at the same size does nothing.
     */
    private void resizeWrappers() {
        int newWidth = container.getOffsetWidth();
        int newHeight = container.getOffsetHeight();
        if (newWidth > 0 && newHeight > 0
                && (newWidth != tabWidth || newHeight != tabHeight)) {
            tabWidth = newWidth;
            tabHeight = newHeight;
            onResizeCharts();
        }
    }

    private void onResizeCharts() {
        for (Entry<Long, ChartWrapper> entry : chartWrapperMap.entrySet()) {
            entry.getValue().onResize();
        }
    }

    /**
     * Candidate sample counts; getSampleCount snaps its raw count to the nearest of these.
     */
    private static final int[] DIVISORS = { 1, 2, 4, 5, 8, 10, 20, 25, 40, 50,
            100, 125, 200, 250, 500, 1000 };

    /**
     * Derives the sample count from a fixed 320-pixel width at CHART_SAMPLE_WIDTH_PX per sample,
     * then rounds to the nearest DIVISORS entry, taking the larger one on a tie. With the current
     * values 320 / 8 = 40, which is itself an entry, so 40 is returned. A count above 1000 matches
     * no entry and is returned as is.
     */
    private int getSampleCount() {
        int count = (new Double(Math.floor(320.0) / CHART_SAMPLE_WIDTH_PX))
                .intValue();
        if (count > 0.0) {
            for (int i = 0; i < DIVISORS.length; i++) {
                if (DIVISORS[i] >= count) {
                    // Compares the distance to the previous and the current entry; for a raw count
                    // of 30 that is 30 - 25 = 5 against 40 - 30 = 10, so 25 is returned.
                    if (count - DIVISORS[i - 1] < DIVISORS[i] - count) {
                        return DIVISORS[i - 1];
                    } else {
                        return DIVISORS[i];
                    }
                }
            }
        }
        return count;
    }

    /**
     * Selects the table row whose monitor id equals the key, comparing with equals against the
     * monitor's id; a null key clears the selection. If no row matches, the selection is left as
     * it was.
     */
    public void selectTableRow(Comparable<?> key) {
        if (key == null) {
            table.getTableModel().setSelected(null);
            return;
        }
        for (int i = 0; i < table.getTableModel().getRowCount(); i++) {
            Monitor monitor = table.getTableModel().getRow(i).getData();
            if (key.equals(monitor.getId())) {
                table.getTableModel().setSelected(monitor);
            }
        }
    }

    /**
     * Asks the framework to switch to the alarm view of the nms module, passing the event source
     * as the sourceDescription parameter.
     */
    private void switchToEvents(String source) {

        SwitchModuleEvent switchEvent = new SwitchModuleEvent("nms", "alarm");
        switchEvent.putSwitchParameter("sourceDescription", source);
        Framework.fireEvent(switchEvent);
    }

    /**
     * Returns a list of device's monitors.
     * 
     * @return the list of device's monitors.
     */
    public List<Monitor> getMonitorList() {
        // Returns the same list the data provider serves, so changes a caller makes to it show up
        // on the next render.
        return this.monitorList;
    }

    /**
     * Sets the monitor that should be selected in the table. When the new data
     * for the table is provided from the server and tab is refreshed the
     * monitor with this id will be selected.
     * 
     * @param monitorIdToSelect
     *            the id of the monitor to be selected or null if no monitor is
     *            to be selected.
     */
    public void setMonitorIdToSelect(Long monitorIdToSelect) {
        // Applied and cleared by the layout-update handler after the next table render.
        this.monitorIdToSelect = monitorIdToSelect;
    }

    /**
     * Returns true if the view is active, false otherwise.
     * 
     * @return true if the view is active, false otherwise.
     */
    public boolean isViewActive() {
        // Gates only the table layout-update handler; the timer is governed by the separate active
        // flag.
        return isViewActive;
    }

    /**
     * Sets the view active or not.
     * 
     * @param isViewActive
     *            boolean value to set the view active or not.
     */
    public void setViewActive(boolean isViewActive) {
        // While false, later table layouts apply no pending selection and start no chart loads.
        this.isViewActive = isViewActive;
    }

    /**
     * Script monitors show raw resource values, and their hidden resources too, in the text
     * column.
     */
    private boolean isScriptMonitorType(Monitor monitor) {
        return monitor.getMonitorType().getType().equals(MonitorTypeType.SCRIPT);
    }

    /**
     * Builds the tree for the add dialog, scoped by the device's types or the subdevice's type.
     * The monitor types of every monitor in monitorList are handed to the model through
     * setMonitorTypesToExclude.
     */
    private CustomTree createMonitorTypeTree() {
        List<MonitorType> monitorTypeList = new ArrayList<MonitorType>();
        for (Monitor monitor : monitorList) {
            monitorTypeList.add(monitor.getMonitorType());
        }
        // After setDevice or setSubdevice exactly one of these is non-null; the device types are
        // passed as a new list.
        List<DeviceType> deviceTypes = device != null ? new ArrayList<DeviceType>(
                device.getDeviceTypes()) : null;
        SubdeviceType subdeviceType = subdevice != null ? subdevice
                .getSubdeviceType() : null;
        final MonitorTypeTreeModel treeModel = new MonitorTypeTreeModel(
                new TreeNodeInfo("All manual monitors", false,
                        NmsTreeImageBundle.instance.rootIcon()), deviceTypes,
                subdeviceType);
        treeModel.setMonitorTypesToExclude(monitorTypeList);
        treeModel.setSelectDisabledMonitorTypes(true);
        treeModel.setSelectEnabledMonitorTypes(false);
        final CustomTree monitorTypesTree = new CustomTree(treeModel);
        // Opens the root's first child so its entries are visible when the dialog appears.
        monitorTypesTree.getRootTreeNode().setChildOpen(0, true);
        // Keeps selectedMonitorType in step with the tree; any selection without a MonitorType
        // user object resets it to null, so Select then adds nothing.
        monitorTypesTree.getTreeModel().addSelectionChangeHandler(new SelectionChangeEvent.Handler() {
            @Override
            public void onSelectionChange(SelectionChangeEvent event) {
                if (monitorTypesTree.getSelected() != null
                        && monitorTypesTree.getSelected().getUserObject() instanceof MonitorType) {
                    selectedMonitorType = (MonitorType) monitorTypesTree
                            .getSelected().getUserObject();
                } else {
                    selectedMonitorType = null;
                }
            }
        });
        monitorTypesTree
                .setTreeCompleteHandler(new CustomTree.TreeCompleteHandler() {
                    @Override
                    public void onRefreshComplete() {
                        // After a refresh with nothing selected, the first child of the root info
                        // is selected.
                        if (monitorTypesTree.getSelected() == null) {
                            monitorTypesTree.setSelected(monitorTypesTree
                                    .getTreeModel().getRootInfo().getChildren()
                                    .get(0));
                        }
                    }

                    @Override
                    public void onLoadComplete() {
                        monitorTypesTree.activate();
                    }
                });
        return monitorTypesTree;
    }

    /**
     * Opens the add dialog at 400 by 355 pixels. Select adds the highlighted type when there is
     * one and closes the dialog either way; Close dismisses it. Clearing the tree selection before
     * activation lets the tree-complete handler pick the first child.
     */
    private void initMonitorTypeTree() {
        final CustomTree monitorTypesTree = createMonitorTypeTree();
        final WidgetDialog popup = new WidgetDialog("Add manual monitor",
                monitorTypesTree);
        popup.getWidget().setHeight("355px");
        popup.getWidget().setWidth("400px");
        popup.addButton("Select", new DialogButton.ButtonClickHandler() {
            @Override
            public void onClick(ButtonBase button, WidgetDialog popup) {
                if (selectedMonitorType != null) {
                    addMonitorToDevice(selectedMonitorType);
                    popup.confirm();
                } else {
                    popup.confirm();
                }
            }
        });
        popup.addCloseButton("Close");
        popup.center();
        monitorTypesTree.getTreeModel().setSelected(null);
        monitorTypesTree.activate();
    }

    /**
     * Adds a monitor of the chosen type to the current target; both device and subdevice are sent,
     * one of them null. On success the list is fetched again so the new row appears.
     */
    private void addMonitorToDevice(final MonitorType monitorType) {
        AddMonitorCommand command = new AddMonitorCommand(
                Framework.getSession("nms"), monitorType, device, subdevice);
        GlassPanelManager.get(scroll).block();
        Framework.execute(command, new ServiceResponse<AddMonitorResponse>() {
            @Override
            public void onResponse(AddMonitorResponse result) {
                if (result.isSuccess()) {
                    Framework.fireEvent(new MessageEvent(MessageType.INFO,
                            "Monitor '" + monitorType.getName()
                                    + "' successfully added."));
                    forceReload();
                } else {
                    Framework
                            .fireEvent(new MessageEvent(MessageType.CRITICAL,
                                    "Error occured during add Monitor operation."));
                }
            }

            @Override
            public void onComplete() {
                GlassPanelManager.get(scroll).unblock();
            }
        });
    }

    /**
     * Sets the flag and toggles Execute All to match; turning it on also clears the refresh timer,
     * while turning it off does not re-arm it, which callers do themselves.
     */
    private void setOperationInProgress(boolean active) {
        this.operationInProgress = active;
        executeAllBtn.setEnabled(!active);
        if (active) {
            clearTimer();
        }
    }

    /**
     * Refetches the current target, device first; with neither set it does nothing.
     */
    private void forceReload() {
        if (device != null) {
            setDevice(device);
        } else if (subdevice != null) {
            setSubdevice(subdevice);
        }
    }

    /**
     * Executes every monitor in monitorList on the server for the current timeframe and installs
     * the returned list. It is ignored while another operation runs; the flag, the blocked scroll
     * area and the timer are all restored in onComplete.
     */
    public void refresh() {
        if (operationInProgress) {
            return;
        }
        setOperationInProgress(true);

        GlassPanelManager.get(scroll).block();
        ExecuteMonitorsCommand command = new ExecuteMonitorsCommand(
                Framework.getSession("nms"), monitorList);
        command.setStart(Framework.getState().getTimeframe().getStart());
        command.setEnd(Framework.getState().getTimeframe().getEnd());
        Framework.execute(command, new ServiceResponse<ExecuteMonitorsResponse>() {
            @Override
            public void onResponse(ExecuteMonitorsResponse result) {
                // A successful list is taken as returned, and setMonitorList resets the buttons
                // and the chart queue.
                if (result.isSuccess()) {
                    setMonitorList(result.getList(), result.getEventMap());
                }
            }

            @Override
            public void onComplete() {
                // Clearing the flag first re-enables Execute All; the timer is then armed from
                // whichever list is installed now.
                setOperationInProgress(false);
                GlassPanelManager.get(scroll).unblock();
                scheduleRefreshTimer();
            }
        });
    }

    /**
     * Builds text lines for a non-charted monitor: one "CATEGORY: value" label per resource and
     * per composite, separated by dashed rules. Hidden entries are skipped unless the monitor is a
     * script. An exception while building an entry drops only that entry. Returns null when
     * nothing was added, which leaves the cell blank.
     */
    private Object returnTextForMonitor(FlowPanel monitorValueContainer,
            Monitor monitor) {
        boolean scriptMonitorType = isScriptMonitorType(monitor);
        for (Resource resource : monitor.getResources()) {
            if (Boolean.TRUE.equals(resource.isHidden()) && !scriptMonitorType) {
                continue;
            }
            try {
                // A rule goes before every entry except the first, so one entry has no rule and
                // three entries have two.
                if (monitorValueContainer.getWidgetCount() > 0) {
                    HTML html = new HTML(
                            "<hr  style=\"border:0;border-bottom:1px dashed;\" />");
                    monitorValueContainer.add(html);
                }

                String value;
                // Missing or empty values show "-" with no unit.
                if (resource.getValue() == null || resource.getValue().isEmpty()) {
                    value = NULL_VALUE_DISPLAY_STRING;
                } else {
                    if (scriptMonitorType) {
                        value = resource.getValue();
                    } else {
                        // Numeric strings are reformatted, so "1234.5" becomes "1,234.5";
                        // non-numeric strings are kept as they are.
                        value = getParsedDouble(resource.getValue());
                    }
                    String unit = resource.getResourceType()
                            .getResourceCategory().getUnit();
                    value += (unit == null || unit.trim().isEmpty()) ? "" : unit;

                }
                // The category's text is upper-cased for the label and kept unchanged for the
                // tooltip.
                String labelText = resource.getResourceType()
                        .getResourceCategory().toString().toUpperCase()
                        + ": " + value;
                Label label = new Label(labelText);
                label.setTitle(resource.getResourceType().getResourceCategory()
                        .toString());
                label.getElement().getStyle().setDisplay(Display.INLINE_BLOCK);
                monitorValueContainer.add(label);
            } catch (Exception e) {
            }
        }

        for (ResourceComposite resource : monitor.getResourceComposites()) {
            if (Boolean.TRUE.equals(resource.isHidden()) && !scriptMonitorType) {
                continue;
            }
            try {
                if (monitorValueContainer.getWidgetCount() > 0) {
                    HTML html = new HTML(
                            "<hr  style=\"border:0;border-bottom:1px dashed;\" />");
                    monitorValueContainer.add(html);
                }

                String value;
                // Composite values are numbers, so only null needs the placeholder.
                if (resource.getValue() == null) {
                    value = NULL_VALUE_DISPLAY_STRING;
                } else {
                    value = formatter.format(resource.getValue());
                    String unit = resource.getResourceCompositeType()
                            .getResourceCategory().getUnit();
                    value += (unit == null || unit.trim().isEmpty()) ? "" : unit;
                }
                String labelText = resource.getResourceCompositeType()
                        .getResourceCategory().toString().toUpperCase()
                        + ": " + value;
                Label label = new Label(labelText);
                label.setTitle(resource.getResourceCompositeType()
                        .getResourceCategory().toString());
                label.getElement().getStyle().setDisplay(Display.INLINE_BLOCK);
                monitorValueContainer.add(label);
            } catch (Exception e) {
            }
        }

        // Styles are applied even when the container stays empty; it is then discarded by the null
        // return.
        setUpCssProperties(monitorValueContainer);
        return monitorValueContainer.getWidgetCount() > 0 ? monitorValueContainer
                : null;
    }

    /**
     * Indents the text block by 15 percent on each side, caps it at 700px, aligns it left and lets
     * long values wrap inside the cell.
     */
    private void setUpCssProperties(FlowPanel monitorValueContainer) {
        monitorValueContainer.getElement().getStyle()
                .setMarginLeft(15, Style.Unit.PCT);
        monitorValueContainer.getElement().getStyle()
                .setMarginRight(15, Style.Unit.PCT);
        monitorValueContainer.getElement().getStyle()
                .setMarginTop(5, Style.Unit.PX);
        monitorValueContainer.getElement().getStyle()
                .setMarginBottom(5, Style.Unit.PX);
        monitorValueContainer.getElement().getStyle()
                .setTextAlign(TextAlign.LEFT);
        monitorValueContainer.getElement().getStyle()
                .setProperty("maxWidth", "700px");
        monitorValueContainer.getElement().getStyle()
                .setProperty("whiteSpace", "pre-wrap");
        monitorValueContainer.getElement().getStyle()
                .setProperty("wordBreak", "break-all");
        monitorValueContainer.getElement().getStyle()
                .setProperty("wordBreak", "break-word");
        monitorValueContainer.getElement().getStyle()
                .setProperty("wordWrap", "break-word");
        monitorValueContainer.getElement().getStyle()
                .setProperty("overflowWrap", "break-word");
    }

    /**
     * Formats a numeric string with the shared formatter, returning the input unchanged if it does
     * not parse. Example: "1000" gives "1,000", while "n/a" stays "n/a".
     */
    private String getParsedDouble(String value) {
        try {
            double parsedDouble = Double.parseDouble(value);
            return formatter.format(parsedDouble);
        } catch (NumberFormatException nfe) {
            return value;
        }
    }
}
