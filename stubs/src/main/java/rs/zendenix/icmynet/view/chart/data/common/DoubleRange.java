/* Stand-in for the host application's chart library: a closed range of doubles. */
package rs.zendenix.icmynet.view.chart.data.common;

import java.io.Serializable;

/**
 * A range [lowerBound, upperBound]. The range built by the no-argument constructor is empty and
 * grows with include().
 */
public class DoubleRange implements Serializable {

	private static final long serialVersionUID = 1L;

	private double lowerBound = Double.POSITIVE_INFINITY;
	private double upperBound = Double.NEGATIVE_INFINITY;

	public DoubleRange() {
	}

	public DoubleRange(double lowerBound, double upperBound) {
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
	}

	public double getLowerBound() {
		return lowerBound;
	}

	public double getUpperBound() {
		return upperBound;
	}

	public double getLength() {
		return isEmpty() ? 0 : upperBound - lowerBound;
	}

	/**
	 * @return true when the range holds no value at all
	 */
	public boolean isEmpty() {
		return lowerBound > upperBound;
	}

	public boolean contains(double value) {
		return value >= lowerBound && value <= upperBound;
	}

	public void include(double value) {
		if (value < lowerBound) {
			lowerBound = value;
		}
		if (value > upperBound) {
			upperBound = value;
		}
	}

	public void include(DoubleRange range) {
		if (range != null && !range.isEmpty()) {
			include(range.lowerBound);
			include(range.upperBound);
		}
	}

	@Override
	public String toString() {
		return "[" + lowerBound + ", " + upperBound + "]";
	}
}
