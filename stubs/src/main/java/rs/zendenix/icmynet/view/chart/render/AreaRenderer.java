/* Stand-in for the host application's chart library: draws each series as a line, optionally over a light area. */
package rs.zendenix.icmynet.view.chart.render;

import java.util.ArrayList;
import java.util.List;

import org.vaadin.gwtgraphics.client.Shape;
import org.vaadin.gwtgraphics.client.shape.Path;

import rs.zendenix.icmynet.view.chart.data.xy.XYDataset;
import rs.zendenix.icmynet.view.chart.data.xy.XYSeries;

/**
 * Each series is a line in its colour; with filled set, the area between the line and zero is
 * tinted in the same colour.
 */
public class AreaRenderer extends XYRenderer {

	private static final double FILL_OPACITY = 0.2;

	private boolean filled;

	public AreaRenderer(boolean sampled, boolean filled) {
		super(sampled);
		this.filled = filled;
	}

	public boolean isFilled() {
		return filled;
	}

	@Override
	public List<Shape> render(XYDataset dataset, RenderContext context) {
		List<Shape> shapes = new ArrayList<Shape>();
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesByIndex(s);
			RenderProperties properties = dataset.getProperties(series.getKey());
			List<int[]> points = toPixels(series, values(series), context);
			if (points.isEmpty()) {
				shapes.add(null);
				continue;
			}
			Path path;
			if (filled) {
				List<int[]> base = new ArrayList<int[]>();
				base.add(new int[] { points.get(0)[0], context.getBaseline() });
				base.add(new int[] { points.get(points.size() - 1)[0], context.getBaseline() });
				path = area(points, base);
				path.setFillColor(fillColor(properties, s));
				path.setFillOpacity(FILL_OPACITY * opacity(properties));
			} else {
				path = line(points);
				path.setFillOpacity(0);
			}
			path.setStrokeColor(strokeColor(properties, s));
			path.setStrokeWidth(strokeWidth(properties));
			path.setStrokeOpacity(opacity(properties));
			path.issueRedraw(true);
			shapes.add(path);
		}
		return shapes;
	}
}
