/*
 * Shows overview rows in a GWT table. It has one cell renderer for each DeviceTableColumn value
 * and a trailing alarms column, assembled into a RowRenderer and a TableModel. Whether a column is
 * clickable depends on handlers the presenter registers through registerColumnHandler. The handler
 * map is read at render and click time, so a handler registered after construction affects later
 * renders and clicks. The MONITORS column's tooltip lists the resource values of each enabled
 * monitor, formatted with a shared MetricsFormatter. Clicking an active alarm summary opens the
 * alarm module for that alarm's source.
 */
package rs.zendenix.icmynet.nms.client.ui.content.overview.table.display;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.safehtml.shared.SimpleHtmlSanitizer;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

import java.util.HashMap;
import java.util.Iterator;

import rs.zendenix.icmynet.model.event.EventSummary;
import rs.zendenix.icmynet.nms.client.locale.NmsMessages;
import rs.zendenix.icmynet.nms.client.ui.content.overview.table.presenter.OverviewTablePresenter;
import rs.zendenix.icmynet.nms.shared.content.overview.table.MonitorOverviewData;
import rs.zendenix.icmynet.nms.shared.content.overview.table.OverviewTableElement;
import rs.zendenix.icmynet.nms.shared.content.overview.table.ResourceOverviewData;
import rs.zendenix.icmynet.view.commons.card.SummaryEventWidget;
import rs.zendenix.icmynet.view.commons.table.Table;
import rs.zendenix.icmynet.view.commons.table.cells.CellRenderer;
import rs.zendenix.icmynet.view.commons.table.css.material.MaterialTableBundle;
import rs.zendenix.icmynet.view.commons.table.data.providers.DataProvider;
import rs.zendenix.icmynet.view.commons.table.event.TableEvent;
import rs.zendenix.icmynet.view.commons.table.model.TableModel;
import rs.zendenix.icmynet.view.commons.table.rows.RowRenderer;
import rs.zendenix.icmynet.view.commons.table.widgets.simplepaginator.SimplePaginator;
import rs.zendenix.icmynet.nms.shared.monitors.util.MetricsFormatter;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.event.SwitchModuleEvent;

public class TableDisplay extends Composite   implements OverviewTablePresenter.Display {
	
	private static TableDisplayUiBinder uiBinder = GWT.create(TableDisplayUiBinder.class);
	/**
	 * Static and shared by every renderer; the unit symbol is set just before each format call, so
	 * each formatted value carries its own resource's unit.
	 */
	private static final MetricsFormatter CUSTOM_METRICS_FORMATTER = new MetricsFormatter("", false);
	interface TableDisplayUiBinder extends UiBinder<Widget, TableDisplay> {
	}
	
	@UiField
    HTMLPanel container;
 
	@UiField
	Table table;
	
	@UiField
	Style style;
	
	interface Style extends CssResource {
    	String clickableCell();
    	String basicCell();
	}
	
	private TableModel<OverviewTableElement> tableModel;
	/**
	 * Holds one handler per column; registering a column again replaces its earlier handler, as
	 * HashMap.put does.
	 */
	private HashMap<DeviceTableColumn, OverviewTablePresenter.ClickHandler> handlers = new HashMap<DeviceTableColumn, OverviewTablePresenter.ClickHandler>();
	
	public TableDisplay() {
		initWidget(uiBinder.createAndBindUi(this));
		RowRenderer<OverviewTableElement> rowRenderer = new RowRenderer<>();
		
		
        // Resets the enum's shared counter before the columns are walked, so each new display
        // starts it from the same value.
        DeviceTableColumn.resetCounter();
		for (final DeviceTableColumn column : DeviceTableColumn.values()) {
			CellRenderer<OverviewTableElement> cellRenderer = new CellRenderer<OverviewTableElement>(column.name()) {
				@Override
				public Object getContent(OverviewTableElement object) {
					// A null or whitespace-only value leaves the cell empty; any other value is
					// sanitized and set as inner HTML.
					String value = column.getValue(object);
					if (value == null || value.trim().isEmpty())
						return null;
					Label label = new Label();
					label.getElement().setInnerHTML(SimpleHtmlSanitizer.sanitizeHtml(value).asString());
					return label;
				}
				
				@Override
				protected void onClick(TableEvent<OverviewTableElement> event) {
					// The handler is looked up at click time; columns without a registered handler
					// ignore clicks.
					OverviewTablePresenter.ClickHandler handler = handlers.get(column);
					if(handler != null)
						handler.onClick(event.getObject());
				}
				
				@Override
				public String getCssClass(OverviewTableElement object) {
					// A cell looks clickable exactly when its column has a registered handler,
					// matching onClick.
					if(handlers.containsKey(column)){ 
        				return style.clickableCell();
        			}else{
        				return style.basicCell();
        			}
				}
				
				@Override
				public String getToolTip(OverviewTableElement object) {
					
					// Builds one line per enabled monitor, "name: " followed by its resources;
					// disabled monitors are skipped.
					if(column.equals(DeviceTableColumn.MONITORS)){
						StringBuilder sb = new StringBuilder();
						for(MonitorOverviewData mon : object.getMonitors() ){
							if(mon.isEnabled()){
								sb.append(mon.getName()).append(": ");
								// A monitor with a null or empty resource list shows "EXECUTION
								// FAILED" in place of values.
								if(mon.getResources() == null || mon.getResources().isEmpty()){
									sb.append("EXECUTION FAILED");
								}else{
									for (Iterator<ResourceOverviewData> iterator = mon.getResources().iterator(); iterator.hasNext();) {
										ResourceOverviewData resource = iterator.next();
										if (resource.getUnit() != null) {
											CUSTOM_METRICS_FORMATTER.setUnitSymbol(resource.getUnit());
										} else {
											CUSTOM_METRICS_FORMATTER.setUnitSymbol("");
										}
										if (resource.getValue() != null) {
											sb.append(resource.getName()).append(": ");
											try{
												// NaN is written as the raw string and an infinite
												// value as the ∞ sign; other numbers are formatted.
												// A non-numeric string such as "abc" falls into the
												// catch and is written unchanged.
												Double v = Double.parseDouble(resource.getValue());
												if(v.isNaN()){
													 sb.append(resource.getValue());
												}else{
													 if (Double.isInfinite(v)) {
								                   			sb.append("\u221E");
								                     }else {
								                    	 	sb.append(CUSTOM_METRICS_FORMATTER.format(v));   
								                     }
												}
											}catch(NumberFormatException nf){
												sb.append(resource.getValue());
											}
										} 
										else {
											// A resource without a value shows "-" after nothing
											// else, not "name: -".
											sb.append("-");
										}
										// Puts "/ " between resources but not after the last one,
										// so a monitor with two resources gives "mon: a: x/ b: y".
										if (iterator.hasNext() && mon.getResources().size()>1) {
											sb.append("/ ");
										}
									}
								}
								// Ends each enabled monitor's line, so the tooltip has one line
								// per monitor.
								sb.append("\n");
							}
						}
						return sb.toString();
					}
					
					// Columns other than MONITORS have no tooltip text.
					return "";
				}
			};
			// The header text comes from the column; sortability is per column, and the other two
			// flags are off.
			cellRenderer.setHeaderAttributes(column.getName(), column.isSortable(), false, false);
			rowRenderer.addCellRenderer(cellRenderer);
		}
		
		// Alarm Cell	
        final CellRenderer<OverviewTableElement> cellRendererAlarms = new CellRenderer<OverviewTableElement>("alarms") {
			@Override
			public Object getContent(final OverviewTableElement object) {
				final EventSummary alarmSummary = object.getAlarmSummary();
				// A widget appears only when a summary exists and reports alarms; otherwise the
				// cell is empty.
				if(alarmSummary != null && alarmSummary.isHasAlarms()){
					SummaryEventWidget eventWidget = new SummaryEventWidget(alarmSummary.getLevelCount(), alarmSummary.getCondition(),alarmSummary.isActive());
					eventWidget.addClickHandler(new ClickHandler() {
						
						@Override
						public void onClick(ClickEvent event) {
							if(alarmSummary != null && alarmSummary.isHasAlarms()){
	        					// Only active summaries open the alarm module; the widget of an
	        					// inactive one ignores clicks.
	        					if(alarmSummary.isActive()){
	        						switchToEvents(alarmSummary.getSource());
	        					}
	        				}
						}
					});
					return eventWidget;
				}
				return null;
			}
			
			@Override
			public String getCssClass(OverviewTableElement object) {
				// Clickable styling uses the same has-alarms and active test as the widget's click
				// handler.
				if(object.getAlarmSummary() != null && object.getAlarmSummary().isHasAlarms()){
					if(object.getAlarmSummary().isActive()){
    					return style.clickableCell();
    				}
				}
				return style.basicCell();
			}
		};
		// The header comes from the localized messages, and the alarms column is not sortable.
		cellRendererAlarms.setHeaderAttributes(NmsMessages.instance.mainPanelТableAlarms(), false, false, false);
		rowRenderer.addCellRenderer(cellRendererAlarms);
		
		tableModel = new TableModel<>(rowRenderer);
		tableModel.setNoDataPlaceholderLabel("No data available.");
		table.setTableModel(tableModel);
		table.setTheme(MaterialTableBundle.instance);
		
	}

	@Override
	public void setDataProvider(DataProvider<OverviewTableElement> dataProvider) {
		tableModel.setDataProvider(dataProvider);
	}

	@Override
	public void load() {
		// Every load goes back to the table's first page rather than staying on the current one.
		table.firstPage();
		
	}

	@Override
	public void registerColumnHandler(final DeviceTableColumn column, final OverviewTablePresenter.ClickHandler clickHandler) {
		// Takes effect without a rebuild, because getCssClass and onClick read the map on every
		// call.
		handlers.put(column, clickHandler);
		
	}

	@Override
	public void initPaginator(int pageSize) {
		// Attaches a SimplePaginator bound to this table as the table's scroller footer widget.
		table.setScrollerFooterWidget(new SimplePaginator(table), 30);
	}

	private void switchToEvents(String source){
		// Opens the "alarm" view of the "nms" module and passes the alarm source as the
		// "sourceDescription" switch parameter.
		SwitchModuleEvent event = new SwitchModuleEvent("nms", "alarm");
		event.putSwitchParameter("sourceDescription", source);
		Framework.fireEvent(event);
	}
}
