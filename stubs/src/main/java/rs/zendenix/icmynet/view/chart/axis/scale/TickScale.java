/* Stand-in for the host application's chart library: where an axis puts its ticks. */
package rs.zendenix.icmynet.view.chart.axis.scale;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Chooses a tick spacing for a range and a wanted number of ticks; the ticks are the multiples of
 * the spacing inside the range.
 */
public abstract class TickScale implements Serializable {

	private static final long serialVersionUID = 1L;

	private double min;
	private double max;
	private double tickSpacing;

	/**
	 * @return a spacing of at least the given raw spacing
	 */
	protected abstract double niceSpacing(double rawSpacing);

	public void calculate(double min, double max, int numberOfTicks) {
		this.min = min;
		this.max = max;
		double span = max - min;
		if (!(span > 0) || numberOfTicks < 1) {
			tickSpacing = niceSpacing(Math.abs(min) > 0 ? Math.abs(min) / 10 : 1);
			return;
		}
		tickSpacing = niceSpacing(span / numberOfTicks);
	}

	public double getTickSpacing() {
		return tickSpacing;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	/**
	 * @return the tick positions inside [min, max] of the last calculate()
	 */
	public List<Double> getTicks() {
		List<Double> ticks = new ArrayList<Double>();
		if (!(tickSpacing > 0) || max < min) {
			return ticks;
		}
		double first = Math.ceil((min - offset()) / tickSpacing) * tickSpacing + offset();
		for (double tick = first; tick <= max + tickSpacing * 1e-9 && ticks.size() < 1000; tick += tickSpacing) {
			ticks.add(Double.valueOf(Math.abs(tick) < tickSpacing * 1e-9 ? 0 : tick));
		}
		return ticks;
	}

	/**
	 * @return the position ticks are aligned to (0 unless a scale shifts it)
	 */
	protected double offset() {
		return 0;
	}
}
