/* Stand-in for the host application's chart library: an xy chart drawn with gwt-graphics. */
package rs.zendenix.icmynet.view.chart;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.vaadin.gwtgraphics.client.DrawingArea;
import org.vaadin.gwtgraphics.client.Line;
import org.vaadin.gwtgraphics.client.Shape;
import org.vaadin.gwtgraphics.client.shape.Rectangle;
import org.vaadin.gwtgraphics.client.shape.Text;

import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.DoubleClickEvent;
import com.google.gwt.event.dom.client.DoubleClickHandler;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;

import rs.zendenix.icmynet.view.chart.axis.ChartAxis;
import rs.zendenix.icmynet.view.chart.axis.ChartPlot;
import rs.zendenix.icmynet.view.chart.axis.scale.TickScale;
import rs.zendenix.icmynet.view.chart.data.common.DoubleRange;
import rs.zendenix.icmynet.view.chart.data.xy.XYDataset;
import rs.zendenix.icmynet.view.chart.event.DataSeriesClickEvent;
import rs.zendenix.icmynet.view.chart.event.PlotUserWidgetsAttachEvent;
import rs.zendenix.icmynet.view.chart.event.RenderEndEvent;
import rs.zendenix.icmynet.view.chart.event.ZoomInEvent;
import rs.zendenix.icmynet.view.chart.event.ZoomOutEvent;
import rs.zendenix.icmynet.view.chart.render.RenderContext;
import rs.zendenix.icmynet.view.chart.render.RenderProperties;
import rs.zendenix.icmynet.view.chart.render.XYRenderer;
import rs.zendenix.icmynet.view.chart.selection.SelectionStrategy;

/**
 * Draws its plots (stacked vertically) with axes, grid, tick labels and the datasets added to
 * them, each through its renderer. Dragging over a plot selects a range and fires ZoomInEvent;
 * unless a handler cancels it the chart zooms in. A double click fires ZoomOutEvent and returns
 * to the previous zoom. Every draw() ends with RenderEndEvent; the first one also fires
 * PlotUserWidgetsAttachEvent with the panel for user widgets.
 */
public class XYChart extends Composite {

	/**
	 * Which axes a drag selects.
	 */
	public enum ZoomType {
		NONE, X_AXIS, Y_AXIS, XY_AXIS
	}

	private static final int RIGHT_MARGIN = 10;
	private static final int TOP_MARGIN = 18;
	private static final int BOTTOM_MARGIN = 18;
	private static final String GRID_COLOR = "#e2e2e2";
	private static final String AXIS_COLOR = "#9a9a9a";
	private static final int DRAG_THRESHOLD = 4;

	private final FlowPanel root = new FlowPanel();
	private final DrawingArea area = new DrawingArea(400, 120);
	private final HTML titleLabel = new HTML();
	private final FlowPanel userWidgets = new FlowPanel();

	private final List<ChartPlot> plots = new ArrayList<ChartPlot>();
	private final List<XYRenderer> renderers = new ArrayList<XYRenderer>();
	private final List<DatasetEntry> entries = new ArrayList<DatasetEntry>();
	private final List<RenderContext> contexts = new ArrayList<RenderContext>();

	private SelectionStrategy selectionStrategy;
	private ZoomType zoomType = ZoomType.NONE;
	private final LinkedList<DoubleRange[]> zoomStack = new LinkedList<DoubleRange[]>();
	private DoubleRange zoomX;
	private DoubleRange zoomY;

	private int fixedValueLabelWidth = 50;
	private int widthPx = 400;
	private int heightPx = 120;
	private boolean widgetsAttached;

	private int dragStartX = -1;
	private int dragStartY;
	private RenderContext dragContext;
	private Rectangle dragRectangle;
	private boolean suppressClick;

	private static class DatasetEntry {
		XYDataset dataset;
		ChartPlot plot;
		XYRenderer renderer;

		DatasetEntry(XYDataset dataset, ChartPlot plot, XYRenderer renderer) {
			this.dataset = dataset;
			this.plot = plot;
			this.renderer = renderer;
		}
	}

	public XYChart() {
		initWidget(root);
		root.getElement().getStyle().setPosition(Style.Position.RELATIVE);
		root.getElement().getStyle().setOverflow(Style.Overflow.HIDDEN);
		root.add(area);
		area.getElement().getStyle().setPosition(Style.Position.ABSOLUTE);
		area.getElement().getStyle().setLeft(0, Style.Unit.PX);
		area.getElement().getStyle().setTop(0, Style.Unit.PX);

		titleLabel.getElement().getStyle().setPosition(Style.Position.ABSOLUTE);
		titleLabel.getElement().getStyle().setTop(0, Style.Unit.PX);
		titleLabel.getElement().getStyle().setFontSize(11, Style.Unit.PX);
		titleLabel.getElement().getStyle().setProperty("pointerEvents", "none");
		titleLabel.getElement().getStyle().setWhiteSpace(Style.WhiteSpace.NOWRAP);
		root.add(titleLabel);

		userWidgets.getElement().getStyle().setPosition(Style.Position.ABSOLUTE);
		userWidgets.getElement().getStyle().setTop(0, Style.Unit.PX);
		userWidgets.getElement().getStyle().setRight(RIGHT_MARGIN, Style.Unit.PX);
		root.add(userWidgets);

		addMouseHandlers();
	}

	// ---------------------------------------------------------------- configuration

	public void setCursor(Style.Cursor cursor) {
		getElement().getStyle().setCursor(cursor);
	}

	/**
	 * @param width pixels left of the plot for the value labels
	 */
	public void setFixedValueLabelWidth(int width) {
		this.fixedValueLabelWidth = width;
	}

	public void setSelectionStrategy(SelectionStrategy selectionStrategy) {
		this.selectionStrategy = selectionStrategy;
	}

	public void setZoomType(ZoomType zoomType) {
		this.zoomType = zoomType == null ? ZoomType.NONE : zoomType;
	}

	public ZoomType getZoomType() {
		return zoomType;
	}

	/**
	 * Forgets all zoom steps; the next draw shows the axes' own ranges.
	 */
	public void resetZoomDepth() {
		zoomStack.clear();
		zoomX = null;
		zoomY = null;
	}

	public int getZoomDepth() {
		return zoomStack.size();
	}

	@Override
	public void setWidth(String width) {
		super.setWidth(width);
		widthPx = parsePx(width, widthPx);
	}

	@Override
	public void setHeight(String height) {
		super.setHeight(height);
		heightPx = parsePx(height, heightPx);
	}

	private static int parsePx(String size, int previous) {
		if (size != null && size.endsWith("px")) {
			try {
				return (int) Double.parseDouble(size.substring(0, size.length() - 2).trim());
			} catch (NumberFormatException e) {
				return previous;
			}
		}
		return previous;
	}

	// ---------------------------------------------------------------- content

	public void addPlot(ChartPlot plot) {
		if (!plots.contains(plot)) {
			plots.add(plot);
		}
	}

	public List<ChartPlot> getPlots() {
		return plots;
	}

	/**
	 * Datasets drawn by a removed renderer are drawn by the next renderer added.
	 */
	public void addRenderer(XYRenderer renderer) {
		if (!renderers.contains(renderer)) {
			renderers.add(renderer);
		}
		for (DatasetEntry entry : entries) {
			if (entry.renderer == null) {
				entry.renderer = renderer;
			}
		}
	}

	public void removeRenderer(XYRenderer renderer) {
		renderers.remove(renderer);
		for (DatasetEntry entry : entries) {
			if (entry.renderer == renderer) {
				entry.renderer = null;
			}
		}
	}

	public void addDataset(XYDataset dataset, ChartPlot plot, XYRenderer renderer) {
		addPlot(plot);
		addRenderer(renderer);
		entries.add(new DatasetEntry(dataset, plot, renderer));
	}

	/**
	 * Removes the datasets and keeps plots, axes and renderers.
	 */
	public void clearDataOnly() {
		entries.clear();
	}

	public List<XYDataset> getDatasets() {
		List<XYDataset> datasets = new ArrayList<XYDataset>();
		for (DatasetEntry entry : entries) {
			datasets.add(entry.dataset);
		}
		return datasets;
	}

	// ---------------------------------------------------------------- handlers

	/**
	 * Clicks that end a zoom drag are not passed on.
	 */
	public HandlerRegistration addClickHandler(final ClickHandler handler) {
		return addDomHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				if (!suppressClick) {
					handler.onClick(event);
				}
			}
		}, ClickEvent.getType());
	}

	public HandlerRegistration addRenderEndHandler(RenderEndEvent.Handler handler) {
		return addHandler(handler, RenderEndEvent.TYPE);
	}

	public HandlerRegistration addDataSeriesClickHandler(DataSeriesClickEvent.Handler handler) {
		return addHandler(handler, DataSeriesClickEvent.TYPE);
	}

	public HandlerRegistration addZoomInEventHandler(ZoomInEvent.Handler handler) {
		return addHandler(handler, ZoomInEvent.TYPE);
	}

	public HandlerRegistration addZoomOutEventHandler(ZoomOutEvent.Handler handler) {
		return addHandler(handler, ZoomOutEvent.TYPE);
	}

	// ---------------------------------------------------------------- drawing

	public void draw() {
		if (!widgetsAttached) {
			widgetsAttached = true;
			fireEvent(new PlotUserWidgetsAttachEvent(userWidgets));
		}
		int width = getOffsetWidth() > 0 ? getOffsetWidth() : widthPx;
		int height = getOffsetHeight() > 0 ? getOffsetHeight() : heightPx;
		area.clear();
		contexts.clear();
		dragRectangle = null;
		if (width > 0 && height > 0) {
			area.setWidth(width);
			area.setHeight(height);
			int plotCount = Math.max(1, plots.size());
			int slice = height / plotCount;
			for (int p = 0; p < plots.size(); p++) {
				drawPlot(plots.get(p), width, p * slice, slice);
			}
			String title = plots.isEmpty() ? null : plots.get(0).getTitle();
			titleLabel.setHTML(title == null ? "" : title);
			titleLabel.getElement().getStyle().setLeft(fixedValueLabelWidth, Style.Unit.PX);
		}
		fireEvent(new RenderEndEvent());
	}

	private void drawPlot(ChartPlot plot, int width, int top, int height) {
		ChartAxis xAxis = plot.getXAxis();
		ChartAxis yAxis = plot.getYAxis();
		DoubleRange xData = new DoubleRange();
		DoubleRange yData = new DoubleRange();
		List<DatasetEntry> plotEntries = new ArrayList<DatasetEntry>();
		for (DatasetEntry entry : entries) {
			if (entry.plot == plot && entry.renderer != null) {
				plotEntries.add(entry);
				xData.include(entry.dataset.getDatasetRange());
				yData.include(entry.renderer.getValueRange(entry.dataset));
			}
		}

		int left = fixedValueLabelWidth;
		int plotTop = top + TOP_MARGIN;
		int plotWidth = Math.max(1, width - left - RIGHT_MARGIN);
		int plotHeight = Math.max(1, height - TOP_MARGIN - BOTTOM_MARGIN);

		DoubleRange xRange = zoomX != null ? zoomX : xAxis.getVisibleRange(xData);
		DoubleRange yRange;
		TickScale yScale = yAxis.getScale();
		if (zoomY != null) {
			yRange = zoomY;
			yScale.calculate(yRange.getLowerBound(), yRange.getUpperBound(), yAxis.getNumberOfTicks());
		} else {
			yRange = yAxis.getVisibleRange(yData);
			yScale.calculate(yRange.getLowerBound(), yRange.getUpperBound(), yAxis.getNumberOfTicks());
			double spacing = yScale.getTickSpacing();
			if (yAxis.getClipRange() == null && spacing > 0) {
				yRange = new DoubleRange(Math.floor(yRange.getLowerBound() / spacing) * spacing,
						Math.ceil(yRange.getUpperBound() / spacing) * spacing);
				yScale.calculate(yRange.getLowerBound(), yRange.getUpperBound(), yAxis.getNumberOfTicks());
			}
		}
		TickScale xScale = xAxis.getScale();
		xScale.calculate(xRange.getLowerBound(), xRange.getUpperBound(), xAxis.getNumberOfTicks());

		RenderContext context = new RenderContext(left, plotTop, plotWidth, plotHeight, xRange, yRange);
		contexts.add(context);

		// grid and value labels
		for (Double tick : yScale.getTicks()) {
			int y = context.toPixelY(tick);
			area.add(line(left, y, left + plotWidth, y, GRID_COLOR));
			String label = yAxis.getFormat().format(tick, yScale.getTickSpacing());
			Text text = text(0, y + 4, label, yAxis.getProperties());
			area.add(text);
			int textWidth = estimateWidth(label, yAxis.getProperties());
			text.setX(Math.max(0, left - 4 - textWidth));
		}
		for (Double tick : xScale.getTicks()) {
			int x = context.toPixelX(tick);
			area.add(line(x, plotTop + plotHeight, x, plotTop + plotHeight + 3, AXIS_COLOR));
			String label = xAxis.getFormat().format(tick, xScale.getTickSpacing());
			int textWidth = estimateWidth(label, xAxis.getProperties());
			int tx = Math.min(Math.max(0, x - textWidth / 2), Math.max(0, width - textWidth));
			area.add(text(tx, plotTop + plotHeight + BOTTOM_MARGIN - 3, label, xAxis.getProperties()));
		}
		area.add(line(left, plotTop + plotHeight, left + plotWidth, plotTop + plotHeight, AXIS_COLOR));
		area.add(line(left, plotTop, left, plotTop + plotHeight, AXIS_COLOR));
		if (yAxis.getName() != null && !yAxis.getName().isEmpty()) {
			area.add(text(2, top + 11, yAxis.getName(), yAxis.getProperties()));
		}

		// data
		for (final DatasetEntry entry : plotEntries) {
			List<Shape> shapes = entry.renderer.render(entry.dataset, context);
			for (int s = 0; s < shapes.size(); s++) {
				final Shape shape = shapes.get(s);
				if (shape == null) {
					continue;
				}
				area.add(shape);
				final int index = s;
				shape.addMouseOverHandler(new MouseOverHandler() {
					@Override
					public void onMouseOver(MouseOverEvent event) {
						if (selectionStrategy != null && dragStartX < 0) {
							selectionStrategy.select(shape);
						}
					}
				});
				shape.addMouseOutHandler(new MouseOutHandler() {
					@Override
					public void onMouseOut(MouseOutEvent event) {
						if (selectionStrategy != null) {
							selectionStrategy.unselect(shape);
						}
					}
				});
				shape.addClickHandler(new ClickHandler() {
					@Override
					public void onClick(ClickEvent event) {
						if (!suppressClick) {
							fireEvent(new DataSeriesClickEvent(entry.dataset, entry.dataset.getSeriesByIndex(index)));
						}
					}
				});
			}
		}
	}

	private static Line line(int x1, int y1, int x2, int y2, String color) {
		Line line = new Line(x1, y1, x2, y2);
		line.setStrokeColor(color);
		line.setStrokeWidth(1);
		return line;
	}

	private static Text text(int x, int y, String label, RenderProperties properties) {
		Text text = new Text(x, y, label);
		String color = properties == null ? null : RenderProperties.cssColor(properties.getFillColor());
		text.setFillColor(color == null ? "#484c48" : color);
		text.setStrokeWidth(0);
		text.setStrokeOpacity(0);
		if (properties != null && properties.getFontFamily() != null) {
			text.setFontFamily(properties.getFontFamily());
		}
		text.setFontSize(fontSize(properties));
		return text;
	}

	private static int fontSize(RenderProperties properties) {
		return properties != null && properties.getFontSize() != null ? properties.getFontSize() : 11;
	}

	/**
	 * Text width is estimated (0.6 em per character), since a detached drawing cannot measure.
	 */
	private static int estimateWidth(String label, RenderProperties properties) {
		return (int) Math.ceil(label.length() * fontSize(properties) * 0.6);
	}

	// ---------------------------------------------------------------- zoom by mouse

	private void addMouseHandlers() {
		area.addMouseDownHandler(new MouseDownHandler() {
			@Override
			public void onMouseDown(MouseDownEvent event) {
				suppressClick = false;
				if (zoomType == ZoomType.NONE || event.getNativeButton() != NativeEvent.BUTTON_LEFT) {
					return;
				}
				int x = event.getRelativeX(area.getElement());
				int y = event.getRelativeY(area.getElement());
				dragContext = contextAt(x, y);
				if (dragContext != null) {
					dragStartX = x;
					dragStartY = y;
					event.preventDefault();
				}
			}
		});
		area.addMouseMoveHandler(new MouseMoveHandler() {
			@Override
			public void onMouseMove(MouseMoveEvent event) {
				if (dragStartX < 0) {
					return;
				}
				int x = event.getRelativeX(area.getElement());
				int y = event.getRelativeY(area.getElement());
				int[] box = selectionBox(x, y);
				if (dragRectangle == null) {
					dragRectangle = new Rectangle(box[0], box[1], box[2], box[3]);
					dragRectangle.setFillColor("#7fa8d8");
					dragRectangle.setFillOpacity(0.3);
					dragRectangle.setStrokeColor("#5d86b6");
					dragRectangle.setStrokeWidth(1);
					area.add(dragRectangle);
				} else {
					dragRectangle.setX(box[0]);
					dragRectangle.setY(box[1]);
					dragRectangle.setWidth(box[2]);
					dragRectangle.setHeight(box[3]);
				}
			}
		});
		area.addMouseUpHandler(new MouseUpHandler() {
			@Override
			public void onMouseUp(MouseUpEvent event) {
				if (dragStartX < 0) {
					return;
				}
				int x = event.getRelativeX(area.getElement());
				int y = event.getRelativeY(area.getElement());
				int[] box = selectionBox(x, y);
				RenderContext context = dragContext;
				dragStartX = -1;
				dragContext = null;
				if (dragRectangle != null) {
					area.remove(dragRectangle);
					dragRectangle = null;
				}
				boolean wide = zoomType == ZoomType.Y_AXIS ? box[3] > DRAG_THRESHOLD : box[2] > DRAG_THRESHOLD;
				if (context != null && wide) {
					suppressClick = true;
					zoomIn(context, box);
				}
			}
		});
		area.addMouseOutHandler(new MouseOutHandler() {
			@Override
			public void onMouseOut(MouseOutEvent event) {
				// leaving the drawing for the title or a user widget is not the end of a drag
				int x = event.getRelativeX(area.getElement());
				int y = event.getRelativeY(area.getElement());
				if (dragStartX >= 0 && (x < 0 || y < 0 || x >= area.getWidth() || y >= area.getHeight())) {
					dragStartX = -1;
					dragContext = null;
					if (dragRectangle != null) {
						area.remove(dragRectangle);
						dragRectangle = null;
					}
				}
			}
		});
		area.addDoubleClickHandler(new DoubleClickHandler() {
			@Override
			public void onDoubleClick(DoubleClickEvent event) {
				if (zoomType != ZoomType.NONE) {
					zoomOut();
				}
			}
		});
	}

	private RenderContext contextAt(int x, int y) {
		for (RenderContext context : contexts) {
			if (x >= context.getLeft() && x <= context.getLeft() + context.getWidth() && y >= context.getTop()
					&& y <= context.getTop() + context.getHeight()) {
				return context;
			}
		}
		return null;
	}

	/**
	 * @return x, y, width, height of the selection, limited to the dragged plot and the zoom type
	 */
	private int[] selectionBox(int x, int y) {
		RenderContext c = dragContext;
		int minX = c.getLeft();
		int maxX = c.getLeft() + c.getWidth();
		int minY = c.getTop();
		int maxY = c.getTop() + c.getHeight();
		x = Math.max(minX, Math.min(maxX, x));
		y = Math.max(minY, Math.min(maxY, y));
		int x1 = Math.min(dragStartX, x);
		int x2 = Math.max(dragStartX, x);
		int y1 = Math.min(dragStartY, y);
		int y2 = Math.max(dragStartY, y);
		if (zoomType == ZoomType.X_AXIS) {
			y1 = minY;
			y2 = maxY;
		} else if (zoomType == ZoomType.Y_AXIS) {
			x1 = minX;
			x2 = maxX;
		}
		return new int[] { x1, y1, Math.max(1, x2 - x1), Math.max(1, y2 - y1) };
	}

	private void zoomIn(RenderContext context, int[] box) {
		double x1 = context.toValueX(box[0]);
		double x2 = context.toValueX(box[0] + box[2]);
		double y1 = context.toValueY(box[1] + box[3]);
		double y2 = context.toValueY(box[1]);
		ZoomInEvent event = new ZoomInEvent(x1, x2, y1, y2);
		fireEvent(event);
		if (event.isCancelled()) {
			return;
		}
		zoomStack.push(new DoubleRange[] { zoomX, zoomY });
		if (zoomType != ZoomType.Y_AXIS) {
			zoomX = new DoubleRange(x1, x2);
		}
		if (zoomType != ZoomType.X_AXIS) {
			zoomY = new DoubleRange(y1, y2);
		}
		draw();
	}

	private void zoomOut() {
		fireEvent(new ZoomOutEvent());
		if (!zoomStack.isEmpty()) {
			DoubleRange[] previous = zoomStack.pop();
			zoomX = previous[0];
			zoomY = previous[1];
			draw();
		}
	}
}
