/* Stand-in for the host application's chart library: one point of an xy series. */
package rs.zendenix.icmynet.view.chart.data.xy;

import java.io.Serializable;

public class XYDatapoint implements Serializable {

	private static final long serialVersionUID = 1L;

	private double x;
	private double y;

	public XYDatapoint() {
	}

	public XYDatapoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
