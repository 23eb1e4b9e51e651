/* Stand-in for the host application's chart library: draws the series of a dataset. */
package rs.zendenix.icmynet.view.chart.render;

import java.util.ArrayList;
import java.util.List;

import org.vaadin.gwtgraphics.client.Shape;
import org.vaadin.gwtgraphics.client.shape.Path;

import rs.zendenix.icmynet.view.chart.data.common.DoubleRange;
import rs.zendenix.icmynet.view.chart.data.xy.XYDataset;
import rs.zendenix.icmynet.view.chart.data.xy.XYDatapoint;
import rs.zendenix.icmynet.view.chart.data.xy.XYSample;
import rs.zendenix.icmynet.view.chart.data.xy.XYSeries;

/**
 * Draws each series of a dataset as one shape. Sampled drawing shows each sample as a step over
 * its interval; otherwise a sample is a point in the middle of its interval.
 */
public abstract class XYRenderer {

	private static final String[] PALETTE = { "#3366cc", "#dc3912", "#ff9900", "#109618", "#990099", "#0099c6",
			"#dd4477", "#66aa00" };

	private boolean sampled;

	protected XYRenderer(boolean sampled) {
		this.sampled = sampled;
	}

	public boolean isSampled() {
		return sampled;
	}

	public void setSampled(boolean sampled) {
		this.sampled = sampled;
	}

	/**
	 * @return the y range the dataset needs when drawn by this renderer (always includes 0)
	 */
	public DoubleRange getValueRange(XYDataset dataset) {
		DoubleRange range = dataset.getValueRange();
		if (!range.isEmpty()) {
			range.include(0);
		}
		return range;
	}

	/**
	 * @return one shape per series, in series order
	 */
	public abstract List<Shape> render(XYDataset dataset, RenderContext context);

	/**
	 * @return the pixel points of the series' polyline, using the given y values (one per value)
	 */
	protected List<int[]> toPixels(XYSeries series, double[] yValues, RenderContext context) {
		List<int[]> points = new ArrayList<int[]>();
		DoubleRange xRange = context.getXRange();
		for (int i = 0; i < series.getValueCount(); i++) {
			XYDatapoint point = series.getValue(i);
			double start = point.getX();
			double end = point instanceof XYSample ? ((XYSample) point).getSampleEnd() : start;
			if (end < xRange.getLowerBound() || start > xRange.getUpperBound()) {
				continue;
			}
			int py = context.toPixelY(yValues[i]);
			if (sampled && end > start) {
				points.add(new int[] { context.toPixelX(Math.max(start, xRange.getLowerBound())), py });
				points.add(new int[] { context.toPixelX(Math.min(end, xRange.getUpperBound())), py });
			} else {
				double mid = (start + end) / 2;
				if (mid < xRange.getLowerBound() || mid > xRange.getUpperBound()) {
					continue;
				}
				points.add(new int[] { context.toPixelX(mid), py });
			}
		}
		return points;
	}

	protected static double[] values(XYSeries series) {
		double[] values = new double[series.getValueCount()];
		for (int i = 0; i < values.length; i++) {
			values[i] = series.getValue(i).getY();
		}
		return values;
	}

	/**
	 * @return the series colour from its render properties, or one from a fixed palette
	 */
	protected static String strokeColor(RenderProperties properties, int index) {
		if (properties != null && properties.getStrokeColor() != null) {
			return RenderProperties.cssColor(properties.getStrokeColor());
		}
		return PALETTE[index % PALETTE.length];
	}

	protected static String fillColor(RenderProperties properties, int index) {
		if (properties != null && properties.getFillColor() != null) {
			return RenderProperties.cssColor(properties.getFillColor());
		}
		return strokeColor(properties, index);
	}

	protected static int strokeWidth(RenderProperties properties) {
		if (properties != null && properties.getStrokeWidth() != null && properties.getStrokeWidth() > 0) {
			return properties.getStrokeWidth();
		}
		return 2;
	}

	protected static double opacity(RenderProperties properties) {
		if (properties != null && properties.getOpacity() != null) {
			return properties.getOpacity();
		}
		return 1;
	}

	/**
	 * @return an open path through the points, drawn once all steps are added
	 */
	protected static Path line(List<int[]> points) {
		Path path = new Path(points.get(0)[0], points.get(0)[1]);
		path.setRedrawingType(Path.RedrawType.MANUAL);
		for (int i = 1; i < points.size(); i++) {
			path.lineTo(points.get(i)[0], points.get(i)[1]);
		}
		return path;
	}

	/**
	 * @return a closed path along the upper points and back along the lower points
	 */
	protected static Path area(List<int[]> upper, List<int[]> lower) {
		Path path = line(upper);
		for (int i = lower.size() - 1; i >= 0; i--) {
			path.lineTo(lower.get(i)[0], lower.get(i)[1]);
		}
		path.close();
		return path;
	}
}
