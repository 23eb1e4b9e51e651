/*
 * Shows monitor-group rows in a GWT table. The constructor builds one cell renderer for each
 * MonitorGroupsTableColumn value, then adds an alarms column last, and hands the RowRenderer to a
 * TableModel bound to the UiBinder-injected table. Rows come from the DataProvider the presenter
 * passes to setDataProvider, and load() moves the table to its first page. Two cells react to
 * clicks. A charted row's NAME cell fires a MonitorGroupsTableSelectEvent with the monitor, device
 * and subdevice ids. An active alarm summary fires a SwitchModuleEvent that opens the alarm module
 * with the alarm's source.
 */
package rs.zendenix.icmynet.nms.client.ui.content.group.table.display;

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

import java.util.Iterator;

import rs.zendenix.icmynet.model.event.EventSummary;
import rs.zendenix.icmynet.nms.client.locale.NmsMessages;
import rs.zendenix.icmynet.nms.client.ui.content.group.table.presenter.MonitorGroupsTablePresenter;
import rs.zendenix.icmynet.nms.client.ui.events.groups.MonitorGroupsTableSelectEvent;
import rs.zendenix.icmynet.nms.shared.content.overview.table.ResourceOverviewData;
import rs.zendenix.icmynet.nms.shared.content.overview.table.groups.MonitorGroupsTableElement;
import rs.zendenix.icmynet.view.commons.card.SummaryEventWidget;
import rs.zendenix.icmynet.view.commons.table.Table;
import rs.zendenix.icmynet.view.commons.table.cells.CellRenderer;
import rs.zendenix.icmynet.view.commons.table.css.material.MaterialTableBundle;
import rs.zendenix.icmynet.view.commons.table.data.providers.DataProvider;
import rs.zendenix.icmynet.view.commons.table.event.TableEvent;
import rs.zendenix.icmynet.view.commons.table.model.TableModel;
import rs.zendenix.icmynet.view.commons.table.rows.RowRenderer;
import rs.zendenix.icmynet.nms.shared.monitors.util.MetricsFormatter;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.event.SwitchModuleEvent;

public class MonitorGroupsTableDisplay extends Composite   implements MonitorGroupsTablePresenter.Display {
	
	private static MonitorGroupsTableDisplayUiBinder uiBinder = GWT.create(MonitorGroupsTableDisplayUiBinder.class);
	/**
	 * Static, so every renderer of every instance shares it; its unit symbol is overwritten for
	 * each resource, so it holds whatever the last rendered resource set.
	 */
	private static final MetricsFormatter CUSTOM_METRICS_FORMATTER = new MetricsFormatter("", false);
	interface MonitorGroupsTableDisplayUiBinder extends UiBinder<Widget, MonitorGroupsTableDisplay> {
	}
	
	@UiField
    HTMLPanel container;
 
	/**
	 * Injected by createAndBindUi, so it is null until the constructor's first line has run.
	 */
	@UiField
	Table table;
	
	@UiField
	Style style;
	
	/**
	 * Holds the two class names used by every cell: clickableCell where a click does something,
	 * basicCell everywhere else.
	 */
	interface Style extends CssResource {
    	String clickableCell();
    	String basicCell();
	}
	
	/**
	 * Built at the end of the constructor from the assembled RowRenderer; setDataProvider forwards
	 * to it.
	 */
	private TableModel<MonitorGroupsTableElement> tableModel;
	
	public MonitorGroupsTableDisplay() {
		// Binding must come first, because the renderers below read style and the last lines use
		// table.
		initWidget(uiBinder.createAndBindUi(this));
		RowRenderer<MonitorGroupsTableElement> rowRenderer = new RowRenderer<>();
		
		
        // Resets MonitorGroupsTableColumn's shared counter before the columns are walked, so each
        // new display starts it from the same value.
        MonitorGroupsTableColumn.resetCounter();
		for (final MonitorGroupsTableColumn column : MonitorGroupsTableColumn.values()) {
			// Column order follows the enum order, and each renderer is keyed by the constant's
			// name; the anonymous class captures the loop's final column.
			CellRenderer<MonitorGroupsTableElement> cellRenderer = new CellRenderer<MonitorGroupsTableElement>(column.name()) {
				@Override
				public Object getContent(MonitorGroupsTableElement object) {
					String value = column.getValue(object);
					// A null, empty or whitespace-only value such as "  " gives null, which leaves
					// the cell empty instead of creating a Label.
					if (value == null || value.trim().isEmpty())
						return null;
					Label label = new Label();
					// The value goes through SimpleHtmlSanitizer and is then set as inner HTML, so
					// markup the sanitizer allows is rendered rather than shown as literal text.
					label.getElement().setInnerHTML(SimpleHtmlSanitizer.sanitizeHtml(value).asString());
					return label;
				}
				
				@Override
				public String getCssClass(MonitorGroupsTableElement object) {
					// Only the NAME cell of a charted row is styled as clickable; this matches the
					// condition in onClick.
					if(column.equals(MonitorGroupsTableColumn.NAME) && object.isCharted()){ 
        				return style.clickableCell();
        			}else{
        				return style.basicCell();
        			}
				}
				
				@Override
				protected void onClick(TableEvent<MonitorGroupsTableElement> event) {
					// Same test as getCssClass, so only cells that look clickable fire the select
					// event; other cells ignore clicks.
					if(column.equals(MonitorGroupsTableColumn.NAME) && event.getObject().isCharted()){
						
							MonitorGroupsTableElement element = event.getObject();
							Framework.fireEvent(new MonitorGroupsTableSelectEvent(
									element.getMonitorId(), 
									element.getDeviceId(), 
									element.getSubdeviceId()));
						
					}
				}
				
				// Only CURRENT_VALUE cells get a tooltip; every other column returns an empty
				// string. Each resource adds its name if it has a value, or "-" if not. For
				// example, A with a value and B without give "A / -".
				public String getToolTip(MonitorGroupsTableElement object) {
					StringBuilder toolTipBuilder = new StringBuilder();
					if(column.equals(MonitorGroupsTableColumn.CURRENT_VALUE)){
						for (Iterator<ResourceOverviewData> iterator = object.getResources().iterator(); iterator.hasNext();) {
							ResourceOverviewData resource = iterator.next();
							if (resource.getUnit() != null) {
								CUSTOM_METRICS_FORMATTER.setUnitSymbol(resource.getUnit());
							} else {
								CUSTOM_METRICS_FORMATTER.setUnitSymbol("");
							}
							if (resource.getValue() != null) {
								toolTipBuilder.append(resource.getName());
							} else {
								toolTipBuilder.append("-");
							}
							// hasNext keeps a separator off the end, so a single resource gives
							// just its name.
							if (iterator.hasNext() && object.getResources().size()>1) {
								toolTipBuilder.append(" / ");
							}
						}
					}
					return toolTipBuilder.toString();
				}
			};
			// The header text comes from the column; sortability is per column, and the other two
			// flags are off.
			cellRenderer.setHeaderAttributes(column.getName(), column.isSortable(), false, false);
			rowRenderer.addCellRenderer(cellRenderer);
		}
		
		// Alarm Cell	
        final CellRenderer<MonitorGroupsTableElement> cellRendererAlarms = new CellRenderer<MonitorGroupsTableElement>("alarms") {
			@Override
			public Object getContent(final MonitorGroupsTableElement object) {
				final EventSummary alarmSummary = object.getAlarmSummary();
				// A widget is built only when a summary exists and reports alarms; otherwise null
				// leaves the cell empty.
				if(alarmSummary != null && alarmSummary.isHasAlarms()){
					SummaryEventWidget eventWidget = new SummaryEventWidget(alarmSummary.getLevelCount(), alarmSummary.getCondition(),alarmSummary.isActive());
					// The handler keeps the summary captured at render time, so a click acts on
					// the data as it was when the cell was drawn.
					eventWidget.addClickHandler(new ClickHandler() {
						
						@Override
						public void onClick(ClickEvent event) {
							if(alarmSummary != null && alarmSummary.isHasAlarms()){
	        					// Only active summaries open the alarm module; inactive ones still
	        					// show the widget, but clicking it does nothing.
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
			public String getCssClass(MonitorGroupsTableElement object) {
				// Clickable styling uses the same has-alarms and active test as the click handler.
				if(object.getAlarmSummary() != null && object.getAlarmSummary().isHasAlarms()){
					if(object.getAlarmSummary().isActive()){
    					return style.clickableCell();
    				}
				}
				return style.basicCell();
			}
		};
		// The header text comes from the localized messages, and the column is not sortable.
		cellRendererAlarms.setHeaderAttributes(NmsMessages.instance.mainPanelТableAlarms(), false, false, false);
		rowRenderer.addCellRenderer(cellRendererAlarms);
		
		tableModel = new TableModel<>(rowRenderer);
		tableModel.setNoDataPlaceholderLabel("No data available. No monitors assigned.");
		table.setTableModel(tableModel);
		table.setTheme(MaterialTableBundle.instance);
	}

	@Override
	public void setDataProvider(DataProvider<MonitorGroupsTableElement> dataProvider) {
		tableModel.setDataProvider(dataProvider);
	}
	
	@Override
	public void load() {
		// Every load goes back to the table's first page rather than staying on the current one.
		table.firstPage();
	}

	/**
	 * Opens the "alarm" view of the "nms" module and passes the alarm source as the
	 * "sourceDescription" switch parameter.
	 */
	private void switchToEvents(String source){
		SwitchModuleEvent event = new SwitchModuleEvent("nms", "alarm");
		event.putSwitchParameter("sourceDescription", source);
		Framework.fireEvent(event);
	}
}
