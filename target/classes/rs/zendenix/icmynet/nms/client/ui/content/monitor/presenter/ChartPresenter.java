package rs.zendenix.icmynet.nms.client.ui.content.monitor.presenter;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;

import java.util.Date;
import java.util.List;

import rs.zendenix.icmynet.model.common.Pair;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.nms.client.ui.devices.ChartDataLoader;
import rs.zendenix.icmynet.nms.client.ui.events.IChartDataLoader;
import rs.zendenix.icmynet.nms.client.ui.events.SimpleChartObserver;
import rs.zendenix.icmynet.view.chart.XYChart;
import rs.zendenix.icmynet.view.chart.data.xy.XYDataset;
import rs.zendenix.icmynet.view.chart.event.ZoomInEvent;
import rs.zendenix.icmynet.view.chart.event.ZoomOutEvent;
import rs.zendenix.icmynet.view.commons.chart.ChartWrapper;
import rs.zendenix.icmynet.view.commons.display.ChartDisplay;
import rs.zendenix.icmynet.view.commons.panel.glass.GlassPanelManager;
import rs.zendenix.icmynet.view.commons.util.state.Timeframe;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.state.TimeSelectionEvent;
import rs.zendenix.icmynet.view.framework.client.state.timeframe.TimeframeFactory;

/**
 * Loads one monitor's data into a single chart. The chart's parent stays blocked by a glass panel
 * from the start of a load until data or a failure arrives.
 */
public class ChartPresenter implements SimpleChartObserver {

	private ChartWrapper mainChart;

	private ChartDataLoader dataLoader;
	
	private ZoomChangeHandler zoomHandler;

	public ChartPresenter(final ChartWrapper mainChart) {

		this.mainChart = mainChart;
		
		dataLoader = new ChartDataLoader();
		dataLoader.setObserver(this);

		// Runs after the current browser event has finished, not during construction.
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
			@Override
			public void execute() {
				mainChart.setZoomType(XYChart.ZoomType.X_AXIS);
			}
		});

		addZoomHandlers(mainChart);
	}

	public void loadChart(final Monitor monitor) {
		
		mainChart.clearDataSets();

		// Every path that ends a load must unblock: onDataLoad, onLoadFailure, or the catch blocks
		// below.
		GlassPanelManager.get(mainChart.getParent()).block();
		
		try {
			// The command runs later, at the end of the current event loop, so exceptions thrown
			// inside it are not caught here; only failures while scheduling reach these catch
			// blocks.
			Scheduler.get().scheduleFinally(new Scheduler.ScheduledCommand() {
				@Override
				public void execute() {
					// The timeframe is read when the command runs, not when loadChart is called.
					dataLoader.load(monitor.getId(), Framework.getState()
							.getTimeframe().getStart(), Framework.getState()
							.getTimeframe().getEnd(), 120, true);

				}
			});
		} catch (IllegalArgumentException ex) {
			GlassPanelManager.get(mainChart.getParent()).unblock();
			Framework.fireEvent(new MessageEvent(ex));
		} catch (Exception ex) {
			GlassPanelManager.get(mainChart.getParent()).unblock();
			Framework.fireEvent(new MessageEvent(ex));
		}
	}

	private void drawEmptyChart() {
		mainChart.clearDataSets();
		mainChart.draw(Framework.getState().getTimeframe());
	}

	@Override
	public void onDataLoad(IChartDataLoader idl, Integer chartType) {

		List<XYDataset> datasets = idl.getDatasets();
		// The title is reset to a blank bold space on every load.
		setTitleToChart(mainChart, "");

		if (datasets == null || datasets.isEmpty()) {
			drawEmptyChart();
		} else {
			// A single dataset with an empty range counts as no data.
			if ((datasets.size() == 1) && (datasets.get(0).getDatasetRange().isEmpty()))
				drawEmptyChart();
			else {
				for (XYDataset dataset : datasets) {
					mainChart.addDataSet(dataset);
				}
				drawChart();
			}
		}
		GlassPanelManager.get(mainChart.getParent()).unblock();
	}

	@Override
	public void onLoadComplete(IChartDataLoader idl) {
	}

	@Override
	public void onLoadFailure(IChartDataLoader idl) {
		drawEmptyChart();
		GlassPanelManager.get(mainChart.getParent()).unblock();
	}

	private void drawChart() {
		mainChart.draw(Framework.getState().getTimeframe());
	}

	public void resizeChart() {
		mainChart.onResize();	
	}
	
	private void addZoomHandlers(final ChartDisplay display) {
		display.addZoomInEventHandler(new ZoomInEvent.Handler() {
			@Override
			public void onZoomIn(ZoomInEvent event) {
				// Cancels the chart's own zoom so the selected range is applied as a global time
				// selection instead.
				event.cancel();
				
				if(zoomHandler!=null) zoomHandler.onZoom();
				
				// Axis values are used as epoch milliseconds; any fraction is dropped by the cast.
				Date start = new Date((long) event.getX1());
				Date end = new Date((long) event.getX2());
				
				Timeframe timeframe = TimeframeFactory.from(start, end);
				Framework.fireEvent(new TimeSelectionEvent(timeframe));
			}
		});

		display.addZoomOutEventHandler(new ZoomOutEvent.Handler() {
			@Override
			public void onZoomOut(ZoomOutEvent event) {
				
				if(zoomHandler!=null) zoomHandler.onZoom();
				
				// Zooming out returns to the previous global timeframe rather than widening the
				// current one.
				Framework.getState().goToPreviousTimeframe();
			}
		});
	}

	public ZoomChangeHandler getZoomHandler() {
		return zoomHandler;
	}

	public void setZoomHandler(ZoomChangeHandler zoomHandler) {
		this.zoomHandler = zoomHandler;
	}
	
	public void redrawSampled(boolean sampled){
		
		// Redraws only when the flag actually changes.
		if(sampled!=mainChart.isSampled()){
			
			mainChart.setSampled(sampled);
			
			mainChart.draw(Framework.getState().getTimeframe());
		}

	}
	
	// /////////////////////////
	// Charts titles manipulation
	// /////////////////////////

	private void setTitleToChart(ChartDisplay chartDisplay, String title) {
		SafeHtmlBuilder shb = new SafeHtmlBuilder();
		shb.appendHtmlConstant("<b>");
		shb.appendEscaped(title);
		shb.appendEscaped(" ");
		shb.appendHtmlConstant("</b>");
		chartDisplay.setChartTitle(shb.toSafeHtml());
	}

	/**
	 * Writes at most limit entries, separated by a padded comma. An entry with a null name adds no
	 * text but still counts toward the limit and the separator. A null list leaves the title
	 * unchanged.
	 */
	private void setResourcesNamesAsTitle(ChartDisplay chartDisplay,
			List<Pair<String, String>> namesAndUnits, final int limit) {
		int i = 0;
		SafeHtmlBuilder shb = new SafeHtmlBuilder();
		if (namesAndUnits == null)
			return;
		for (Pair<String, String> nameAndUnit : namesAndUnits) {
			if (limit <= i) {
				break;
			}

			if (i > 0) {
				shb.appendHtmlConstant("&nbsp&nbsp&nbsp,&nbsp&nbsp&nbsp");
			}
			if (nameAndUnit.getFirstValue() != null) {
				shb.appendHtmlConstant("<b>");
				shb.appendEscaped(nameAndUnit.getFirstValue());
				shb.appendHtmlConstant("</b>");
				if (nameAndUnit.getSecondValue() != null) {
					shb.appendEscaped(" - ");
					shb.appendEscaped(nameAndUnit.getSecondValue());
				}
			}
			i++;
		}
		chartDisplay.setChartTitle(shb.toSafeHtml());
	}

	public interface ZoomChangeHandler{
		void onZoom();
	}
}
