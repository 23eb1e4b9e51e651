package rs.zendenix.icmynet.nms.client.ui.devices;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.RequiresResize;

import rs.zendenix.icmynet.nms.client.ui.events.IChartDataLoader;
import rs.zendenix.icmynet.view.chart.XYChart;
import rs.zendenix.icmynet.view.chart.axis.ChartAxis;
import rs.zendenix.icmynet.view.chart.axis.ChartPlot;
import rs.zendenix.icmynet.view.chart.axis.format.DateFormat;
import rs.zendenix.icmynet.view.chart.axis.format.DecimalFormat;
import rs.zendenix.icmynet.view.chart.axis.scale.DateTickScale;
import rs.zendenix.icmynet.view.chart.axis.scale.DecimalTickScale;
import rs.zendenix.icmynet.view.chart.data.xy.XYDataset;
import rs.zendenix.icmynet.view.chart.event.DataSeriesClickEvent;
import rs.zendenix.icmynet.view.chart.event.PlotUserWidgetsAttachEvent;
import rs.zendenix.icmynet.view.chart.event.RenderEndEvent;
import rs.zendenix.icmynet.view.chart.event.ZoomInEvent;
import rs.zendenix.icmynet.view.chart.event.ZoomOutEvent;
import rs.zendenix.icmynet.view.chart.render.AreaRenderer;
import rs.zendenix.icmynet.view.chart.render.RenderProperties;
import rs.zendenix.icmynet.view.chart.render.XYRenderer;
import rs.zendenix.icmynet.view.chart.resources.ChartBundle;
import rs.zendenix.icmynet.view.chart.selection.BrighterSelectionStrategy;
import rs.zendenix.icmynet.view.commons.panel.glass.GlassPanelManager;

/**
 * Wraps an XYChart with a date x axis, a decimal y axis and a button that shows the render mode.
 */
public class ChartWrapper extends Composite implements RequiresResize {

	public static final int				CHART_LEFT_PADDING			= 70;
	public static final int				CHART_RIGHT_PADDING			= 10;

	private FlowPanel					container;

	private String						title;

	private XYChart						chart;
	private ChartAxis					xAxis;
	private ChartAxis					yAxis;
	private ChartPlot					plot;
	private XYRenderer					renderer;
	private ClickHandler				clickHandler				= null;
	private DataSeriesClickEvent.Handler	dataClickHandler			= null;
	private double						dataPaddingFactor			= 0.05;
	private Image						renderTypeButton;

	// global sampling flag
	private static boolean				sampled						= true;

	// true after load, but before first re-draw
	private boolean						dataLoaded					= false;

	/**
	 * The renderer takes the shared sampled flag as it is when the chart is built.
	 */
	public ChartWrapper() {
		this("", new AreaRenderer(sampled, true));
	}

	public ChartWrapper(String title) {
		this(title, new AreaRenderer(sampled, true));
	}

	public ChartWrapper(String title, XYRenderer renderer) {
		this.title = title;
		this.renderer = renderer;
		container = new FlowPanel();
		// default size is 400x120
		container.setWidth("400px");
		container.setHeight("120px");
		// for vertical alignment, styles must be added to parent container, wrapping the element
		container.getElement().getStyle().setDisplay(Style.Display.INLINE_BLOCK);
		container.getElement().getStyle().setVerticalAlign(Style.VerticalAlign.BOTTOM);

		// The container and the chart both start at 400x120, so they keep the same size until
		// fullSize or setDimensions changes both.
		initWidget(container);
		chart = new XYChart();
		chart.setCursor(com.google.gwt.dom.client.Style.Cursor.POINTER);
		// The value label width is CHART_LEFT_PADDING, 70 px.
		chart.setFixedValueLabelWidth(CHART_LEFT_PADDING);

		chart.setWidth("400px");
		chart.setHeight("120px");

		RenderProperties renderProperties = new RenderProperties();
		renderProperties.setFillColor("484C48");
		renderProperties.setStrokeColor("484C48");
		renderProperties.setFontFamily("Verdana, Tahoma");
		renderProperties.setFontSize(11);

		xAxis = new ChartAxis("");
		xAxis.setFormat(new DateFormat());
		xAxis.setScale(new DateTickScale());
		xAxis.setNumberOfTicks(5);
		xAxis.setProperties(renderProperties);

		yAxis = new ChartAxis("");
		yAxis.setNumberOfTicks(8);
		yAxis.setFormat(new DecimalFormat());
		yAxis.setScale(new DecimalTickScale());
		yAxis.setProperties(renderProperties);
		yAxis.setPadding(0.0, dataPaddingFactor);

		plot = new ChartPlot(xAxis, yAxis);
		chart.addPlot(plot);	
		container.add(chart);

		// scheduleFinally runs the unblock after the current event's code finishes, not inside the
		// render callback.
		chart.addRenderEndHandler(new RenderEndEvent.Handler() {

			@Override
			public void onEnd(RenderEndEvent event) {
				// unblock once the chart has finished rendering
				Scheduler.get().scheduleFinally(new Scheduler.ScheduledCommand() {

					@Override
					public void execute() {
						GlassPanelManager.get(ChartWrapper.this).unblock();
					}

				});
			}
		});

		chart.setSelectionStrategy(new BrighterSelectionStrategy());

		// This handler reads renderTypeButton when the event fires, so the button must be created
		// before the chart is drawn at the end of the constructor.
		chart.addHandler(new PlotUserWidgetsAttachEvent.Handler() {

			@Override
			public void onAttach(PlotUserWidgetsAttachEvent event) {
				event.getContainer().add(renderTypeButton);
			}

		}, PlotUserWidgetsAttachEvent.TYPE);

		// The button shows the icon and title of the other mode, the one a click switches to.
		boolean isSampled = sampled;
		renderTypeButton = new Image(getRenderButtonImage(!isSampled));
		renderTypeButton.setStyleName(ChartBundle.instance.css().button());
		renderTypeButton.addStyleName(ChartBundle.instance.css().enabled());
		renderTypeButton.setTitle(getRenderButtonTitle(!isSampled));
		renderTypeButton.addClickHandler(new com.google.gwt.event.dom.client.ClickHandler() {

			@Override
			public void onClick(ClickEvent clickEvent) {
				// The click only flips the static flag shared by all instances. This chart's
				// renderer is left unchanged, and only charts built later pick up the new value.
				Image self = (Image) clickEvent.getSource();
				boolean isSampled = sampled;

				// update button
				self.setResource(getRenderButtonImage(isSampled));
				self.setTitle(getRenderButtonTitle(isSampled));

				// negate switch
				sampled = !isSampled;
			}

		});

		chart.draw();
	}

	public void setZoomType(XYChart.ZoomType type) {
		chart.setZoomType(type);
	}

	public void resetChartZoom() {
		chart.resetZoomDepth();
	}

	public void addDataClickHandler(DataSeriesClickEvent.Handler handler) {
		dataClickHandler = handler;
		chart.addDataSeriesClickHandler(dataClickHandler);
	}

	public void addClickHandler(ClickHandler handler) {
		clickHandler = handler;
		chart.addClickHandler(clickHandler);
	}

	public HandlerRegistration addZoomInEventHandler(ZoomInEvent.Handler handler) {
		return chart.addZoomInEventHandler(handler);
	}

	public HandlerRegistration addZoomOutEventHandler(ZoomOutEvent.Handler handler) {
		return chart.addZoomOutEventHandler(handler);
	}

	/**
	 * The button is refreshed because its icon depends on whether the renderer is an AreaRenderer.
	 * It uses the shared flag, not the renderer's own sampling.
	 */
	public void setRenderer(XYRenderer renderer) {
		chart.removeRenderer(this.renderer);
		this.renderer = renderer;
		chart.addRenderer(renderer);

		// update button
		boolean isSampled = sampled;
		renderTypeButton.setResource(getRenderButtonImage(!isSampled));
		renderTypeButton.setTitle(getRenderButtonTitle(!isSampled));
	}

	/**
	 * Data that arrives while the chart has zero size is not drawn. dataLoaded marks it, and a
	 * later redraw() clears the mark.
	 */
	public void showChart(IChartDataLoader idl, Integer chartType) {
		yAxis.setLowerPadding(0.0);
		yAxis.setName(getYAxisTitle());

		// remove chart's dataset
		chart.clearDataOnly();

		if (idl.getDatasets() != null) {
			for (XYDataset dataset : idl.getDatasets()) {
				chart.addDataset(dataset, plot, renderer);
			}
		}

		SafeHtmlBuilder html = new SafeHtmlBuilder();
		// The title is escaped and bolded, e.g. "a<b" becomes "<b>a&lt;b</b>".
		String fixed = html.appendHtmlConstant("<b>").appendEscaped(title).appendHtmlConstant("</b>").toSafeHtml().asString();

		plot.setTitle(fixed);
		// The clip range is in epoch milliseconds taken from the loader's timeframe.
		xAxis.setClipRange(idl.getTimeframe().getStart().getTime(), idl.getTimeframe().getEnd().getTime());

		// draw only when the chart is visible; otherwise remember that a redraw is needed
		if (chart.getOffsetWidth() > 0 && chart.getOffsetHeight() > 0) {
			chart.draw();
			dataLoaded = false;
		} else {
			dataLoaded = true;
		}
	}

	private String getYAxisTitle() {
		return "";
	}

	public void onDataLoad(IChartDataLoader idl, Integer chartType) {
		showChart(idl, chartType);

		// This unblocks even when drawing was deferred because the chart was hidden.
		GlassPanelManager.get(this).unblock();
	}

	public void onLoadFailure(IChartDataLoader idl) {
		GlassPanelManager.get(this).unblock();
	}

	@Override
	public void onResize() {
		// A hidden chart reports zero size and is skipped. Resizing it to 0x0 would hide it.
		if (getOffsetWidth() == 0 || getOffsetHeight() == 0) {
			return;
		}
		scaleChart(getOffsetWidth(), getOffsetHeight());
	}

	public void redraw() {
		chart.draw();
		dataLoaded = false;
	}

	private void scaleChart(int width, int height) {
		// The chart is redrawn only when its size actually changes.
		if (chart.getOffsetWidth() != width || chart.getOffsetHeight() != height) {
			chart.setWidth(width + "px");
			chart.setHeight(height + "px");
			chart.draw();
		}
	}

	/**
	 * Manages the need for re-draw
	 */
	public boolean needRedraw() {
		return dataLoaded;
	}

	/**
	 * This changes only this chart's renderer and button, not the shared flag used for new charts.
	 */
	public void setSampled(boolean sampled) {
		renderer.setSampled(sampled);

		// update button UI
		renderTypeButton.setResource(getRenderButtonImage(!sampled));
		renderTypeButton.setTitle(getRenderButtonTitle(!sampled));
	}

	public void reduceNumberOfTicks(double division) {
		// The tick count is truncated, e.g. 8 ticks divided by 3 gives 2. A division below 1
		// raises the count.
		yAxis.setNumberOfTicks((int) (yAxis.getNumberOfTicks() / division));
	}

	/**
	 * button resource getter
	 * @return ImageResource for the given sampling state and the current renderer type
	 */
	private ImageResource getRenderButtonImage(boolean isSampled) {
		// isLineRenderer is true only for AreaRenderer. A sampled AreaRenderer gets the step line
		// icon.
		boolean isLineRenderer = renderer instanceof AreaRenderer;
		if (isSampled) {
			if (isLineRenderer) {
				return ChartBundle.instance.stepLineIcon();
			} else {
				return ChartBundle.instance.stepAreaIcon();
			}
		} else {
			if (isLineRenderer) {
				return ChartBundle.instance.lineIcon();
			} else {
				return ChartBundle.instance.areaIcon();
			}
		}
	}

	private String getRenderButtonTitle(boolean isSampled) {
		boolean isLineRenderer = renderer instanceof AreaRenderer;
		if (isSampled) {
			if (isLineRenderer) {
				return "step line chart mode";
			} else {
				return "stacked bar chart mode";
			}
		} else {
			if (isLineRenderer) {
				return "line chart mode";
			} else {
				return "stacked area chart mode";
			}
		}
	}

	/**
	 * chart fills available space in the panel
	 */
	public void fullSize() {
		// With percentage sizing, onResize scales and redraws the chart to its offset size.
		container.setSize("100%", "100%");
		chart.setSize("100%", "100%");
	}

	/**
	 * The chart is resized without a redraw. A later draw or onResize picks up the new size.
	 */
	public void setDimensions(int width, int height) {
		container.setWidth(width + "px");
		container.setHeight(height + "px");

		chart.setWidth(width + "px");
		chart.setHeight(height + "px");
	}

	public XYRenderer getRenderer() {
		return renderer;
	}

	
}
