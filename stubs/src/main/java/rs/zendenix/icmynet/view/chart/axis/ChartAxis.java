/* Stand-in for the host application's chart library: one axis of a plot. */
package rs.zendenix.icmynet.view.chart.axis;

import rs.zendenix.icmynet.view.chart.axis.format.AxisFormat;
import rs.zendenix.icmynet.view.chart.axis.format.DecimalFormat;
import rs.zendenix.icmynet.view.chart.axis.scale.DecimalTickScale;
import rs.zendenix.icmynet.view.chart.axis.scale.TickScale;
import rs.zendenix.icmynet.view.chart.data.common.DoubleRange;
import rs.zendenix.icmynet.view.chart.render.RenderProperties;

/**
 * An axis: its name, label format, tick scale and count, drawing properties, padding (a fraction
 * of the data range added below and above) and an optional clip range that fixes the shown range.
 */
public class ChartAxis {

	private String name;
	private AxisFormat format = new DecimalFormat();
	private TickScale scale = new DecimalTickScale();
	private int numberOfTicks = 5;
	private RenderProperties properties = new RenderProperties();
	private double lowerPadding;
	private double upperPadding;
	private DoubleRange clipRange;

	public ChartAxis(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public AxisFormat getFormat() {
		return format;
	}

	public void setFormat(AxisFormat format) {
		this.format = format;
	}

	public TickScale getScale() {
		return scale;
	}

	public void setScale(TickScale scale) {
		this.scale = scale;
	}

	public int getNumberOfTicks() {
		return numberOfTicks;
	}

	public void setNumberOfTicks(int numberOfTicks) {
		this.numberOfTicks = numberOfTicks;
	}

	public RenderProperties getProperties() {
		return properties;
	}

	public void setProperties(RenderProperties properties) {
		this.properties = properties;
	}

	public void setPadding(double lowerPadding, double upperPadding) {
		this.lowerPadding = lowerPadding;
		this.upperPadding = upperPadding;
	}

	public double getLowerPadding() {
		return lowerPadding;
	}

	public void setLowerPadding(double lowerPadding) {
		this.lowerPadding = lowerPadding;
	}

	public double getUpperPadding() {
		return upperPadding;
	}

	public void setUpperPadding(double upperPadding) {
		this.upperPadding = upperPadding;
	}

	/**
	 * Fixes the shown range (e.g. a time frame in epoch milliseconds).
	 */
	public void setClipRange(double start, double end) {
		this.clipRange = new DoubleRange(Math.min(start, end), Math.max(start, end));
	}

	public DoubleRange getClipRange() {
		return clipRange;
	}

	public void clearClipRange() {
		this.clipRange = null;
	}

	/**
	 * @return the shown range: the clip range if set, else the data range widened by the padding
	 */
	public DoubleRange getVisibleRange(DoubleRange dataRange) {
		if (clipRange != null) {
			return clipRange;
		}
		if (dataRange == null || dataRange.isEmpty()) {
			return new DoubleRange(0, 1);
		}
		double lower = dataRange.getLowerBound();
		double upper = dataRange.getUpperBound();
		double span = upper - lower;
		if (span <= 0) {
			span = Math.abs(upper) > 0 ? Math.abs(upper) : 1;
			if (lower >= 0 && lower - span * 0.5 < 0) {
				return new DoubleRange(0, upper + span * 0.5);
			}
			return new DoubleRange(lower - span * 0.5, upper + span * 0.5);
		}
		return new DoubleRange(lower - span * lowerPadding, upper + span * upperPadding);
	}
}
