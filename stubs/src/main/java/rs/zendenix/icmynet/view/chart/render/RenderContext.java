/* Stand-in for the host application's chart library: maps data values to plot pixels. */
package rs.zendenix.icmynet.view.chart.render;

import rs.zendenix.icmynet.view.chart.data.common.DoubleRange;

/**
 * The plot rectangle in pixels and the x and y ranges shown in it.
 */
public class RenderContext {

	private final int left;
	private final int top;
	private final int width;
	private final int height;
	private final DoubleRange xRange;
	private final DoubleRange yRange;

	public RenderContext(int left, int top, int width, int height, DoubleRange xRange, DoubleRange yRange) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		this.xRange = xRange;
		this.yRange = yRange;
	}

	public int toPixelX(double x) {
		double span = xRange.getUpperBound() - xRange.getLowerBound();
		double f = span > 0 ? (x - xRange.getLowerBound()) / span : 0;
		return left + (int) Math.round(clamp(f) * width);
	}

	public int toPixelY(double y) {
		double span = yRange.getUpperBound() - yRange.getLowerBound();
		double f = span > 0 ? (y - yRange.getLowerBound()) / span : 0;
		return top + height - (int) Math.round(clamp(f) * height);
	}

	public double toValueX(int pixel) {
		double f = width > 0 ? (pixel - left) / (double) width : 0;
		return xRange.getLowerBound() + clamp(f) * (xRange.getUpperBound() - xRange.getLowerBound());
	}

	public double toValueY(int pixel) {
		double f = height > 0 ? (top + height - pixel) / (double) height : 0;
		return yRange.getLowerBound() + clamp(f) * (yRange.getUpperBound() - yRange.getLowerBound());
	}

	private static double clamp(double f) {
		return f < -0.05 ? -0.05 : f > 1.05 ? 1.05 : f;
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public DoubleRange getXRange() {
		return xRange;
	}

	public DoubleRange getYRange() {
		return yRange;
	}

	/**
	 * @return the pixel row of value 0, or of the nearest range bound
	 */
	public int getBaseline() {
		double base = Math.max(yRange.getLowerBound(), Math.min(0, yRange.getUpperBound()));
		return toPixelY(base);
	}
}
