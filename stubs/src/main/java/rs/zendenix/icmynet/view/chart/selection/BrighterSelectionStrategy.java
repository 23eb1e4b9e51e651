/* Stand-in for the host application's chart library: shows the series under the pointer brighter. */
package rs.zendenix.icmynet.view.chart.selection;

import org.vaadin.gwtgraphics.client.Shape;

/**
 * Brightens the stroke and fill colours of the series under the pointer and restores them when it
 * leaves.
 */
public class BrighterSelectionStrategy implements SelectionStrategy {

	private static final double FACTOR = 0.4;

	private Shape selected;
	private String stroke;
	private String fill;

	public BrighterSelectionStrategy() {
	}

	@Override
	public void select(Shape shape) {
		if (selected != null) {
			unselect(selected);
		}
		selected = shape;
		stroke = shape.getStrokeColor();
		fill = shape.getFillColor();
		shape.setStrokeColor(brighter(stroke));
		shape.setFillColor(brighter(fill));
	}

	@Override
	public void unselect(Shape shape) {
		if (shape == selected) {
			shape.setStrokeColor(stroke);
			shape.setFillColor(fill);
			selected = null;
		}
	}

	/**
	 * @return "#rrggbb" moved towards white by FACTOR; other colours are returned unchanged
	 */
	public static String brighter(String color) {
		if (color == null || !color.startsWith("#") || color.length() != 7) {
			return color;
		}
		StringBuilder sb = new StringBuilder("#");
		for (int i = 1; i < 7; i += 2) {
			int c;
			try {
				c = Integer.parseInt(color.substring(i, i + 2), 16);
			} catch (NumberFormatException e) {
				return color;
			}
			c = (int) Math.round(c + (255 - c) * FACTOR);
			String hex = Integer.toHexString(c);
			sb.append(hex.length() < 2 ? "0" + hex : hex);
		}
		return sb.toString();
	}
}
