/* Stand-in for the host application's chart library: turns tick values into labels. */
package rs.zendenix.icmynet.view.chart.axis.format;

public interface AxisFormat {

	/**
	 * @param value the tick value
	 * @param tickSpacing the distance between ticks, so the label can be as precise as needed
	 */
	String format(double value, double tickSpacing);
}
