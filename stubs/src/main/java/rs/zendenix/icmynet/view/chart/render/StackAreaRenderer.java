/* Stand-in for the host application's chart library: draws the series as stacked areas. */
package rs.zendenix.icmynet.view.chart.render;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.vaadin.gwtgraphics.client.Shape;
import org.vaadin.gwtgraphics.client.shape.Path;

import rs.zendenix.icmynet.view.chart.data.common.DoubleRange;
import rs.zendenix.icmynet.view.chart.data.xy.XYDataset;
import rs.zendenix.icmynet.view.chart.data.xy.XYSeries;

/**
 * Each series is drawn as an area on top of the series before it; values at the same x add up.
 */
public class StackAreaRenderer extends AreaRenderer {

	private static final double STACK_OPACITY = 0.7;

	public StackAreaRenderer(boolean sampled) {
		super(sampled, true);
	}

	@Override
	public DoubleRange getValueRange(XYDataset dataset) {
		DoubleRange range = new DoubleRange();
		Map<Double, Double> sums = new HashMap<Double, Double>();
		for (XYSeries series : dataset.getAllSeries()) {
			for (int i = 0; i < series.getValueCount(); i++) {
				Double x = series.getValue(i).getX();
				Double sum = sums.get(x);
				double value = (sum == null ? 0 : sum.doubleValue()) + series.getValue(i).getY();
				sums.put(x, value);
				range.include(value);
			}
		}
		if (!range.isEmpty()) {
			range.include(0);
		}
		return range;
	}

	@Override
	public List<Shape> render(XYDataset dataset, RenderContext context) {
		List<Shape> shapes = new ArrayList<Shape>();
		Map<Double, Double> sums = new HashMap<Double, Double>();
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesByIndex(s);
			RenderProperties properties = dataset.getProperties(series.getKey());
			double[] lower = new double[series.getValueCount()];
			double[] upper = new double[series.getValueCount()];
			for (int i = 0; i < lower.length; i++) {
				Double x = series.getValue(i).getX();
				Double sum = sums.get(x);
				lower[i] = sum == null ? 0 : sum.doubleValue();
				upper[i] = lower[i] + series.getValue(i).getY();
				sums.put(x, upper[i]);
			}
			List<int[]> top = toPixels(series, upper, context);
			if (top.isEmpty()) {
				shapes.add(null);
				continue;
			}
			Path path = area(top, toPixels(series, lower, context));
			path.setFillColor(fillColor(properties, s));
			path.setFillOpacity(STACK_OPACITY * opacity(properties));
			path.setStrokeColor(strokeColor(properties, s));
			path.setStrokeWidth(1);
			path.issueRedraw(true);
			shapes.add(path);
		}
		return shapes;
	}
}
