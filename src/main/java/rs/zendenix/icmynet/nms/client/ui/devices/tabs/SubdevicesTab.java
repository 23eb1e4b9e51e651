/*
 * Shows the subdevices of one type that belong to a device or to a parent subdevice as a table,
 * one row per subdevice. The columns are name, addresses (interface types only), description,
 * resource categories, monitor types and user resources. The caller first sets the parent and the
 * type, then calls activate(), which sends a GetSubdeviceViewForTypeCommand. A successful response
 * goes to setSubdeviceView, which builds a new Table inside the scroll panel through
 * createTableResource and sets isLoaded. After that, activate and onResize only refresh the scroll
 * panel. If no parent is set, activate returns without sending anything.
 */
package rs.zendenix.icmynet.nms.client.ui.devices.tabs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ContextMenuEvent;
import com.google.gwt.event.dom.client.ContextMenuHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RequiresResize;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Resource;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.device.UserResource;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.model.typology.ResourceCategory;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.nms.client.locale.NmsMessages;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.GetSubdeviceViewForTypeCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.GetSubdeviceViewForTypeResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.events.SubdeviceTableClickEvent;
import rs.zendenix.icmynet.nms.client.ui.events.SetPrimaryIpAddressEvent;
import rs.zendenix.icmynet.nms.shared.content.overview.table.MonitorOverviewData;
import rs.zendenix.icmynet.nms.shared.content.overview.table.ResourceOverviewData;
import rs.zendenix.icmynet.nms.shared.devices.ResourceTableColumn;
import rs.zendenix.icmynet.nms.shared.devices.SubdeviceView;
import rs.zendenix.icmynet.view.commons.menu.ContextMenu;
import rs.zendenix.icmynet.view.commons.menu.item.ContextMenuItem;
import rs.zendenix.icmynet.view.commons.panel.CustomScrollPanel;
import rs.zendenix.icmynet.view.commons.panel.RequiresActivate;
import rs.zendenix.icmynet.view.commons.panel.glass.GlassPanelManager;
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
import rs.zendenix.icmynet.nms.shared.monitors.util.MetricsFormatter;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

/**
 * Tab widget that loads its data lazily: nothing is requested until activate or onResize runs.
 */
public class SubdevicesTab extends Composite implements RequiresResize, RequiresActivate {

    interface SubdevicesTabUiBinder extends UiBinder<Widget, SubdevicesTab> {
    }

    private static SubdevicesTabUiBinder uiBinder = GWT.create(SubdevicesTabUiBinder.class);

    /**
     * One formatter shared by every monitor cell of every instance; its unit symbol is changed
     * before each value is formatted, so each format call must come right after its own
     * setUnitSymbol.
     */
    private static final MetricsFormatter CUSTOM_METRICS_FORMATTER = new MetricsFormatter("", false);

    /**
     * Pixel padding put around the table wrapper inside the scroll panel.
     */
    private static final int TABLE_PADDING = 10;

    @UiField
    DockLayoutPanel container;

    /**
     * Holds the table wrapper; setSubdeviceView clears it and fills it again each time it runs.
     */
    private CustomScrollPanel scroll;

    /**
     * When both this and subdeviceParent are set, activate uses this one.
     */
    private Device parent;
    private Subdevice subdeviceParent;
    private SubdeviceType subdeviceType;

    /**
     * When true, the next loadData call is skipped once and the flag is reset to false.
     */
    private boolean cancelRequestOnSort = false;
    /**
     * Set only after a view has been rendered; until then, each activate call sends another
     * request.
     */
    private boolean isLoaded = false;

    /**
     * initWidget must run first, because it binds the container field that the scroll panel is
     * added to.
     */
    public SubdevicesTab() {
        initWidget(uiBinder.createAndBindUi(this));

        scroll = new CustomScrollPanel();
        scroll.addStyleName(MediaTableBundle.instance.css().themeStyleName());
        scroll.setWidth("100%");
        scroll.setHeight("100%");
        container.add(scroll);
    }

    /**
     * Before the first load, a resize also starts the request, because activate does the loading.
     */
    @Override
    public void onResize() {
        activate();
    }

    /**
     * Replaces any earlier table with a fresh Table, so calling this again rebuilds everything
     * from the new view.
     */
    public void setSubdeviceView(final SubdeviceView subdeviceView) {
        scroll.clear();

        final Table tableResource = new Table();
        tableResource.setTheme(MediaTableBundle.instance);
        // The refresh is deferred so the scroll panel measures the table after the browser has
        // laid out the changed rows.
        tableResource.addLayoutUpdateEventHandler(new LayoutUpdateEvent.Handler() {
            @Override
            public void onChange() {
                Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
                    @Override
                    public void execute() {
                        scroll.refresh();
                    }
                });
            }
        });

        // Uses the table's wrapper without its own scrolling, so the CustomScrollPanel is the only
        // scroller.
        final FlowPanel tableResourceWrapper = tableResource.getWidgetNoScroll();
        tableResourceWrapper.getElement().getStyle().setPadding(TABLE_PADDING, Style.Unit.PX);
        scroll.add(tableResourceWrapper);

        createTableResource(tableResource, subdeviceView);

        // Set only after the table is built, so a later activate just refreshes instead of
        // fetching again.
        isLoaded = true;
    }

    /**
     * Builds the rows from the view, adds column renderers in a fixed order (static columns,
     * categories, monitors, user resources), attaches an in-memory data provider and renders the
     * first page.
     */
    private void createTableResource(final Table tableResource, final SubdeviceView subdeviceView) {

        // One inline style, returned by every column's getInlineCss.
        String tableCellStyle = "padding-top: 1px; padding-bottom: 1px;";

        final List<ResourceTableColumn> resourceTableColumnList = new ArrayList<ResourceTableColumn>();
        final List<String> userResourceNameList = new ArrayList<String>();

        // Each ResourceTableColumn is one row. User resource names are gathered across all
        // subdevices without duplicates, in first-seen order: if A has x and y and B has y and z,
        // the list is x, y, z, which gives three columns.
        for (Subdevice subdevice : subdeviceView.getSubdeviceList()) {
            ResourceTableColumn resourceTableColumn = new ResourceTableColumn(subdevice, subdeviceView.getResourceCategoryList());
            List<MonitorOverviewData> monitorData = new ArrayList<MonitorOverviewData>();
            if (subdevice.getResourceList() != null) {
                for (Resource resource : subdevice.getResourceList()) {
                    if (resource instanceof UserResource && !userResourceNameList.contains(((UserResource) resource).getName())) {
                        userResourceNameList.add(((UserResource) resource).getName());
                    }
                }
            }
            // Every subdevice scans the full monitor list and keeps the entries whose subdevice id
            // matches its own, so the work is subdevices times monitors.
            for (MonitorOverviewData monitor : subdeviceView.getMonitors()) {
                if (monitor.getIdSubdevice().equals(subdevice.getId())) {
                    monitorData.add(monitor);
                }
            }
            resourceTableColumn.setMonitors(monitorData);
            resourceTableColumnList.add(resourceTableColumn);
        }

        // Clicking a row publishes the clicked row's subdevice through the framework event bus.
        RowRenderer<ResourceTableColumn> rowRenderer = new RowRenderer<ResourceTableColumn>() {
            @Override
            protected void onClick(TableEvent<ResourceTableColumn> event) {
                Framework.fireEvent(new SubdeviceTableClickEvent(event.getObject().getSubdevice()));
            }
        };

        CellRenderer<ResourceTableColumn> cellRendererName = new CellRenderer<ResourceTableColumn>("name") {
            @Override
            public Object getContent(ResourceTableColumn object) {
                return object.getSubdevice().getName();
            }

            @Override
            public String getInlineCss(ResourceTableColumn object) {
                return tableCellStyle;
            }
        };

        cellRendererName.setHeaderAttributes(NmsMessages.instance.mainPanelTableName(), false, false, false);
        rowRenderer.addCellRenderer(cellRendererName);

        // The address column exists only for interface subdevice types, which shifts the index of
        // every later column by one.
        if (subdeviceView.getSubdeviceType().isInterface()) {
            CellRenderer<ResourceTableColumn> cellRendererAddress = new CellRenderer<ResourceTableColumn>("address") {
                @Override
                public Object getContent(ResourceTableColumn object) {
                    FlowPanel fp = null;
                    // Addresses come from the key set of the map, in the map's iteration order. If
                    // there are no addresses, the method returns null instead of a panel.
                    final Set<String> subdeviceAddresses = object.getSubdevice().getIpAddressStringMap().keySet();
                    if (subdeviceAddresses != null && !subdeviceAddresses.isEmpty()) {
                        fp = new FlowPanel();
                        int i=0;
                        for (final String ip : subdeviceAddresses) {
                            String ipText = ip;
                            // Every label except the last gets a trailing comma: with three
                            // addresses, i is 0 and 1 for the first two, which are below size
                            // minus one (2), so they get ", ".
                            if (i < subdeviceAddresses.size() - 1) {
                                ipText += ", ";
                            }
                            Label l = new Label(ipText);
                            l.getElement().getStyle().setDisplay(Style.Display.INLINE_BLOCK);
                            // Each address label gets its own context menu offering to make that
                            // address primary.
                            l.addHandler(new ContextMenuHandler() {
                                @Override
                                public void onContextMenu(ContextMenuEvent event) {
                                    // Suppresses the browser's own context menu and stops the
                                    // event from bubbling to the enclosing row elements.
                                    event.preventDefault();
                                    event.stopPropagation();
                                    ContextMenuItem setPrimaryIpAddressMenuItem = new ContextMenuItem(NmsMessages.instance.mainPanelTableSetAsPrimaryIp(), new Command() {
                                        @Override
                                        public void execute() {
                                            // ip is a final loop variable, so each label's menu
                                            // item fires the event with its own address.
                                            Framework.fireEvent(new SetPrimaryIpAddressEvent(ip));
                                        }
                                    });
                                    ContextMenu contextMenu = new ContextMenu();
                                    contextMenu.addCommand(setPrimaryIpAddressMenuItem);
                                    contextMenu.setAutoHideEnabled(true);
                                    contextMenu.setPopupPosition(event.getNativeEvent().getClientX(), event.getNativeEvent().getClientY());
                                    contextMenu.show();
                                }
                            }, ContextMenuEvent.getType());
                            fp.add(l);
                            i++;
                            // addHandler does not sink DOM events, so the label must sink
                            // ONCONTEXTMENU itself or the handler is never called.
                            l.sinkEvents(Event.ONCONTEXTMENU);
                        }
                    }
                    return fp;
                }

                @Override
                public String getInlineCss(ResourceTableColumn object) {
                    return tableCellStyle;
                }
            };
            cellRendererAddress.setHeaderAttributes(NmsMessages.instance.mainPanelLegendAddress(), false, false, false);
            rowRenderer.addCellRenderer(cellRendererAddress);
        }

        CellRenderer<ResourceTableColumn> cellRendererDescription = new CellRenderer<ResourceTableColumn>("description") {
            @Override
            public Object getContent(ResourceTableColumn object) {
                return object.getSubdevice().getDescription();
            }

            @Override
            public String getInlineCss(ResourceTableColumn object) {
                return tableCellStyle;
            }
        };

        cellRendererDescription.setHeaderAttributes(NmsMessages.instance.mainPanelLegendDescription(), false, false, false);
        rowRenderer.addCellRenderer(cellRendererDescription);

        // A category is dropped only if every row reports it hidden. The removal changes the
        // view's own list, so the category columns built below, and their getContent lookups,
        // index into the shortened list. With categories CPU, Temp and Fan, where Temp is hidden
        // on all rows, the columns are CPU and Fan, and columnIndex 1 means Fan.
        final List<ResourceCategory> hiddenCategories = new ArrayList<ResourceCategory>();
        for (ResourceCategory category : subdeviceView.getResourceCategoryList()) {
            boolean hidden = true;
            for (ResourceTableColumn resourceColumn : resourceTableColumnList) {
                if (!resourceColumn.isHidden(category)) {
                    hidden = false;
                }
            }
            if (hidden) {
                hiddenCategories.add(category);
            }
        }
        subdeviceView.getResourceCategoryList().removeAll(hiddenCategories);

        // This is 2 or 3, depending on the address column. It locates the renderer just added: for
        // an interface type it is 3, so category 0 is renderer 3.
        int numStaticCells = rowRenderer.getCellRendererCount();

        for (int i = 0; i < subdeviceView.getResourceCategoryList().size(); i++) {
            final int columnIndex = i;

            // The column key is the category id as a string.
            rowRenderer.addCellRenderer(new CellRenderer<ResourceTableColumn>(subdeviceView.getResourceCategoryList().get(i).getId().toString()) {
                @Override
                public Object getContent(ResourceTableColumn object) {

                    // The category is looked up by index each time a cell renders, so the category
                    // list must not change after this point.
                    final ResourceCategory resourceCategory = subdeviceView.getResourceCategoryList().get(columnIndex);
                    final Resource resource = object.getResource(resourceCategory);

                    // Shows the display value, a space and the unit. With no unit a trailing space
                    // remains, for example "42 ". A missing resource or display value gives null.
                    return resource != null && resource.getDisplayValue() != null
                            ? resource.getDisplayValue() + " " + (resourceCategory.getUnit() != null ? resourceCategory.getUnit() : "")
                            : null;
                }

                @Override
                public String getInlineCss(ResourceTableColumn object) {
                    return tableCellStyle;
                }
            });
            rowRenderer.getCellRenderer(i + numStaticCells).setHeaderAttributes(subdeviceView.getResourceCategoryList().get(i).getName(), false, false, false);
        }

        // Count of renderers before the monitor columns, used to find each monitor column's header
        // below.
        int numCellsBefore = rowRenderer.getCellRendererCount();

        if (subdeviceView.getMonitorTypes() != null) {
            for (int i = 0; i < subdeviceView.getMonitorTypes().size(); i++) {
                final int columnIndex = i;
                rowRenderer.addCellRenderer(new CellRenderer<ResourceTableColumn>(subdeviceView.getMonitorTypes().get(i).getId().toString()) {
                    @Override
                    public Object getContent(ResourceTableColumn object) {

                        final MonitorType type = subdeviceView.getMonitorTypes().get(columnIndex);
                        final MonitorOverviewData monitorData = object.getMonitorData(type);
                        // No monitor data gives "-". A disabled monitor gives an empty string.
                        // Enabled with no resources gives "EXECUTION FAILED". Otherwise each
                        // resource's value is shown, joined by " / ".
                        StringBuilder sb = new StringBuilder();
                        if (monitorData != null) {
                            if (monitorData.isEnabled()) {
                                if (monitorData.getResources() != null && !monitorData.getResources().isEmpty()) {
                                    for (final Iterator<ResourceOverviewData> iterator = monitorData.getResources().iterator();iterator.hasNext();) {
                                        final ResourceOverviewData resource = iterator.next();

                                        // The shared formatter takes this resource's unit, or an
                                        // empty symbol when there is none.
                                        if (resource.getUnit() != null) {
                                            CUSTOM_METRICS_FORMATTER.setUnitSymbol(resource.getUnit());
                                        } else {
                                            CUSTOM_METRICS_FORMATTER.setUnitSymbol("");
                                        }
                                        if (resource.getValue() != null) {
                                            try {
                                                // A NaN value shows the raw string, an infinite
                                                // value shows the infinity sign, and text that does
                                                // not parse falls back to the raw string. For the
                                                // values "12.5" and null, the cell is the formatted
                                                // 12.5, then " / ", then "-".
                                                Double value = Double.parseDouble(resource.getValue());
                                                if (value.isNaN()) {
                                                    sb.append(resource.getValue());
                                                } else if (Double.isInfinite(value)) {
                                                    sb.append("\u221E");
                                                } else {
                                                    sb.append(CUSTOM_METRICS_FORMATTER.format(value));
                                                }
                                            } catch (NumberFormatException ex) {
                                                sb.append(resource.getValue());
                                            }
                                        } else {
                                            sb.append("-");
                                        }
                                        // The separator goes between entries only, never after the
                                        // last one.
                                        if (iterator.hasNext() && monitorData.getResources().size() > 1) {
                                            sb.append(" / ");
                                        }
                                    }
                                } else {
                                    sb.append("EXECUTION FAILED");
                                }
                            }
                        } else {
                            sb.append("-");
                        }
                        return sb.toString();
                    }

                    // Same branches as the content, but showing resource names. The missing cases
                    // are swapped: no monitor data gives an empty tooltip, while a disabled
                    // monitor gives "-".
                    @Override
                    public String getToolTip(ResourceTableColumn object) {

                        final MonitorType type = subdeviceView.getMonitorTypes().get(columnIndex);
                        final MonitorOverviewData monitorData = object.getMonitorData(type);
                        StringBuilder sb = new StringBuilder();
                        if (monitorData != null) {
                            if (monitorData.isEnabled()) {
                                if (monitorData.getResources() != null && !monitorData.getResources().isEmpty()) {
                                    for (final Iterator<ResourceOverviewData> iterator = monitorData.getResources().iterator();iterator.hasNext();) {
                                        final ResourceOverviewData resource = iterator.next();

                                        sb.append(resource.getName());
                                        if (iterator.hasNext() && monitorData.getResources().size() > 1) {
                                            sb.append(" / ");
                                        }
                                    }
                                } else {
                                    sb.append("EXECUTION FAILED");
                                }
                            } else {
                                sb.append("-");
                            }
                        }
                        return sb.toString();
                    }

                    @Override
                    public String getInlineCss(ResourceTableColumn object) {
                        return tableCellStyle;
                    }
                });
                // Headers use the monitor type names, offset by the static and category columns
                // counted above.
                rowRenderer.getCellRenderer(i + numCellsBefore).setHeaderAttributes(subdeviceView.getMonitorTypes().get(i).getName(), false, false, false);

            }
        }

        // User resource columns are skipped entirely for QoS subdevice types.
        if (!subdeviceView.getSubdeviceType().isQos()) {
            for (int i = 0; i < userResourceNameList.size(); i++) {
                final String userResourceName = userResourceNameList.get(i);
                rowRenderer.addCellRenderer(new CellRenderer<ResourceTableColumn>(userResourceNameList.get(i)) {
                    @Override
                    public Object getContent(ResourceTableColumn object) {

                        // User resources are found by name, not by category. A row without that
                        // name gives null.
                        final UserResource userResource = object.getResource(userResourceName);

                        return userResource != null
                                ? userResource.getDisplayValue() + " " + (userResource.getUnit() != null ? userResource.getUnit() : "")
                                : null;
                    }

                    @Override
                    public String getInlineCss(ResourceTableColumn object) {
                        return tableCellStyle;
                    }
                });
                // The renderer just added is always the last one, so its index is the count minus
                // one.
                rowRenderer.getCellRenderer(rowRenderer.getCellRendererCount() - 1).setHeaderAttributes(userResourceNameList.get(i), false, false, false);
            }
        }

        TableModel<ResourceTableColumn> tableModel = new TableModel<ResourceTableColumn>(rowRenderer);

        // Every request is answered with the whole in-memory row list and its size as the total,
        // so rows are never fetched from the server again.
        tableModel.setDataProvider(new DataProvider<ResourceTableColumn>() {
            @Override
            protected void loadData(Request request) {
                if (cancelRequestOnSort) {
                    cancelRequestOnSort = false;
                    return;
                }

                Response<ResourceTableColumn> response = new Response<ResourceTableColumn>(request.getRange(),
                        resourceTableColumnList.size(),
                        resourceTableColumnList);
                putResponse(response);
            }
        });

        // The model must be set before renderAll and firstPage, which render the rows through it.
        tableResource.setTableModel(tableModel);
        tableModel.renderAll();
        tableResource.firstPage();

        // Unblocks the glass panel that GlassPanelManager keeps for this widget once the table is
        // built.
        GlassPanelManager.get(this).unblock();
    }

    /**
     * This overload and the next share one name but fill different fields: a Device sets parent, a
     * Subdevice sets subdeviceParent.
     */
    public void setSubdeviceParent(Device device) {
        this.parent = device;
    }

    public void setSubdeviceParent(Subdevice subdevice) {
        this.subdeviceParent = subdevice;
    }

    public void setSubdeviceType(SubdeviceType subdeviceType) {
        this.subdeviceType = subdeviceType;
    }

    /**
     * Sends at most one request per call. It does nothing when neither parent is set, so it can be
     * called again once one is set.
     */
    @Override
    public void activate() {
        if (isLoaded) {
            scroll.refresh();
            return;
        }

        GetSubdeviceViewForTypeCommand cmd;
        // A device parent takes precedence; a parent subdevice is used only when no device is set.
        if (parent != null) {
            cmd =  new GetSubdeviceViewForTypeCommand(Framework.getSession("nms"), parent, subdeviceType);
        } else {
            if (subdeviceParent != null) {
                cmd =  new GetSubdeviceViewForTypeCommand(Framework.getSession("nms"), subdeviceParent, subdeviceType);
            } else {
                return;
            }
        }

        Framework.execute(cmd, new ServiceResponse<GetSubdeviceViewForTypeResponse>() {
            @Override
            public void onResponse(GetSubdeviceViewForTypeResponse result) {
                // A failed response or a null view leaves isLoaded false, so the next activate
                // asks again.
                if (result.isSuccess() && result.getSubdeviceView() != null) {
                    setSubdeviceView(result.getSubdeviceView());
                }
            }
        });

        // Runs right after the request is sent, before the response can arrive, so it refreshes
        // the current content of the scroll panel.
        scroll.refresh();
    }
}
