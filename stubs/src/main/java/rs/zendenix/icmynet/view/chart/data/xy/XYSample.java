/* Stand-in for the host application's chart library: a value that holds over an x interval. */
package rs.zendenix.icmynet.view.chart.data.xy;

import java.util.Date;

/**
 * A value y that holds from x for delta (for time series: epoch milliseconds and a duration in
 * milliseconds).
 */
public class XYSample extends XYDatapoint {

	private static final long serialVersionUID = 1L;

	private double delta;

	public XYSample() {
	}

	public XYSample(double x, double delta, double y) {
		super(x, y);
		this.delta = delta;
	}

	public XYSample(Date x, double delta, double y) {
		this(x.getTime(), delta, y);
	}

	public double getDelta() {
		return delta;
	}

	public void setDelta(double delta) {
		this.delta = delta;
	}

	/**
	 * @return x + delta
	 */
	public double getSampleEnd() {
		return getX() + delta;
	}
}
