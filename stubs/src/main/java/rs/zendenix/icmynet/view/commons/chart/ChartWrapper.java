/* Stand-in for the host application's widget library: a time chart (one plot, date x axis, decimal y axis) drawn with view.chart.XYChart, whose sampled/continuous mode is kept in a SampledParameter and switched by a render-type button. */
package rs.zendenix.icmynet.view.commons.chart;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.RequiresResize;

import rs.zendenix.icmynet.view.chart.XYChart;
import rs.zendenix.icmynet.view.chart.axis.ChartAxis;
import rs.zendenix.icmynet.view.chart.axis.ChartPlot;
import rs.zendenix.icmynet.view.chart.axis.format.DateFormat;
import rs.zendenix.icmynet.view.chart.axis.format.DecimalFormat;
import rs.zendenix.icmynet.view.chart.axis.scale.DateTickScale;
import rs.zendenix.icmynet.view.chart.axis.scale.DecimalTickScale;
import rs.zendenix.icmynet.view.chart.data.xy.XYDataset;
import rs.zendenix.icmynet.view.chart.event.PlotUserWidgetsAttachEvent;
import rs.zendenix.icmynet.view.chart.event.ZoomInEvent;
import rs.zendenix.icmynet.view.chart.event.ZoomOutEvent;
import rs.zendenix.icmynet.view.chart.render.AreaRenderer;
import rs.zendenix.icmynet.view.chart.render.RenderProperties;
import rs.zendenix.icmynet.view.chart.render.XYRenderer;
import rs.zendenix.icmynet.view.chart.resources.ChartBundle;
import rs.zendenix.icmynet.view.commons.display.ChartDisplay;
import rs.zendenix.icmynet.view.commons.util.state.Timeframe;

public class ChartWrapper extends Composite implements ChartDisplay, RequiresResize {

	public enum Mode {
		NORMAL_CHART
	}

	private static final int CHART_LEFT_PADDING = 70;

	private final FlowPanel container = new FlowPanel();
	private final FlowPanel titlePanel = new FlowPanel();
	private final XYChart chart = new XYChart();
	private final ChartAxis xAxis;
	private final ChartAxis yAxis;
	private final ChartPlot plot;
	private final XYRenderer renderer;
	private final SampledParameter sampledParameter;
	private final Image renderTypeButton = new Image();

	public ChartWrapper(Mode mode, String title, SampledParameter sampledParameter) {
		this.sampledParameter = sampledParameter;
		this.renderer = new AreaRenderer(sampledParameter.isSampled(), true);
		container.setSize("100%", "100%");
		initWidget(container);

		titlePanel.getElement().getStyle().setPaddingLeft(CHART_LEFT_PADDING, Style.Unit.PX);
		titlePanel.getElement().getStyle().setFontSize(12, Style.Unit.PX);
		container.add(titlePanel);

		chart.setFixedValueLabelWidth(CHART_LEFT_PADDING);
		chart.setWidth("100%");
		chart.setHeight("300px");

		RenderProperties properties = new RenderProperties();
		properties.setFillColor("484C48");
		properties.setStrokeColor("484C48");
		properties.setFontFamily("Verdana, Tahoma");
		properties.setFontSize(11);

		xAxis = new ChartAxis("");
		xAxis.setFormat(new DateFormat());
		xAxis.setScale(new DateTickScale());
		xAxis.setNumberOfTicks(6);
		xAxis.setProperties(properties);

		yAxis = new ChartAxis("");
		yAxis.setFormat(new DecimalFormat());
		yAxis.setScale(new DecimalTickScale());
		yAxis.setNumberOfTicks(8);
		yAxis.setProperties(properties);
		yAxis.setPadding(0.0, 0.05);

		plot = new ChartPlot(xAxis, yAxis);
		chart.addPlot(plot);
		chart.addRenderer(renderer);
		container.add(chart);
		setChartTitleText(title);

		// The button shows the icon and title of the other mode, the one a click switches to.
		renderTypeButton.setStyleName(ChartBundle.instance.css().button());
		renderTypeButton.addStyleName(ChartBundle.instance.css().enabled());
		showRenderTypeButton();
		renderTypeButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				setSampled(!isSampled());
			}
		});
		chart.addHandler(new PlotUserWidgetsAttachEvent.Handler() {
			@Override
			public void onAttach(PlotUserWidgetsAttachEvent event) {
				event.getContainer().add(renderTypeButton);
			}
		}, PlotUserWidgetsAttachEvent.TYPE);
	}

	private void showRenderTypeButton() {
		boolean other = !isSampled();
		renderTypeButton.setResource(other ? ChartBundle.instance.stepLineIcon() : ChartBundle.instance.lineIcon());
		renderTypeButton.setTitle(other ? "step line chart mode" : "line chart mode");
	}

	private void setChartTitleText(String title) {
		titlePanel.getElement().setInnerText(title == null ? "" : title);
	}

	@Override
	public void setChartTitle(SafeHtml title) {
		titlePanel.getElement().setInnerHTML(title.asString());
	}

	@Override
	public HandlerRegistration addZoomInEventHandler(ZoomInEvent.Handler handler) {
		return chart.addZoomInEventHandler(handler);
	}

	@Override
	public HandlerRegistration addZoomOutEventHandler(ZoomOutEvent.Handler handler) {
		return chart.addZoomOutEventHandler(handler);
	}

	public void setZoomType(XYChart.ZoomType type) {
		chart.setZoomType(type);
	}

	public void clearDataSets() {
		chart.clearDataOnly();
	}

	public void addDataSet(XYDataset dataset) {
		chart.addDataset(dataset, plot, renderer);
	}

	/**
	 * Draws the data sets over the timeframe (the x axis spans it).
	 */
	public void draw(Timeframe timeframe) {
		if (timeframe != null && timeframe.getStart() != null && timeframe.getEnd() != null) {
			xAxis.setClipRange(timeframe.getStart().getTime(), timeframe.getEnd().getTime());
		}
		renderer.setSampled(sampledParameter.isSampled());
		chart.draw();
	}

	/** The mode the chart is drawn in. */
	public boolean isSampled() {
		return renderer.isSampled();
	}

	/** The parameter first: whoever hears its change sees the chart still in the old mode. */
	public void setSampled(boolean sampled) {
		sampledParameter.setSampled(sampled);
		renderer.setSampled(sampled);
		showRenderTypeButton();
	}

	public XYRenderer getRenderer() {
		return renderer;
	}

	/**
	 * The chart takes the wrapper's size, less the title; a hidden wrapper (zero size) is skipped.
	 */
	@Override
	public void onResize() {
		int width = getOffsetWidth();
		int height = getOffsetHeight() - titlePanel.getOffsetHeight();
		if (width <= 0 || height <= 0) {
			return;
		}
		if (chart.getOffsetWidth() != width || chart.getOffsetHeight() != height) {
			chart.setWidth(width + "px");
			chart.setHeight(height + "px");
			chart.draw();
		}
	}
}
