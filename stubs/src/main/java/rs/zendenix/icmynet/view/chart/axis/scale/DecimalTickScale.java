/* Stand-in for the host application's chart library: tick spacing of 1, 2 or 5 times a power of ten. */
package rs.zendenix.icmynet.view.chart.axis.scale;

public class DecimalTickScale extends TickScale {

	private static final long serialVersionUID = 1L;

	public DecimalTickScale() {
	}

	@Override
	protected double niceSpacing(double rawSpacing) {
		if (!(rawSpacing > 0) || Double.isInfinite(rawSpacing)) {
			return 1;
		}
		double power = Math.pow(10, Math.floor(Math.log(rawSpacing) / Math.log(10)));
		double fraction = rawSpacing / power;
		double nice;
		if (fraction <= 1.0000001) {
			nice = 1;
		} else if (fraction <= 2) {
			nice = 2;
		} else if (fraction <= 5) {
			nice = 5;
		} else {
			nice = 10;
		}
		return nice * power;
	}
}
