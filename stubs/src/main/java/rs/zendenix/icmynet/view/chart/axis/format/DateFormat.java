/* Stand-in for the host application's chart library: time labels for epoch-millisecond axes. */
package rs.zendenix.icmynet.view.chart.axis.format;

import java.util.Date;

import com.google.gwt.i18n.client.DateTimeFormat;

/**
 * Picks the label pattern from the tick spacing: seconds, minutes, hours, days, months or years.
 */
public class DateFormat implements AxisFormat {

	private static final double SECOND = 1000;
	private static final double MINUTE = 60 * SECOND;
	private static final double DAY = 24 * 60 * MINUTE;

	public DateFormat() {
	}

	@Override
	public String format(double value, double tickSpacing) {
		String pattern;
		if (tickSpacing < SECOND) {
			pattern = "mm:ss.SSS";
		} else if (tickSpacing < MINUTE) {
			pattern = "HH:mm:ss";
		} else if (tickSpacing < DAY) {
			pattern = "HH:mm";
		} else if (tickSpacing < 28 * DAY) {
			pattern = "dd/MM";
		} else if (tickSpacing < 365 * DAY) {
			pattern = "MMM yyyy";
		} else {
			pattern = "yyyy";
		}
		return DateTimeFormat.getFormat(pattern).format(new Date((long) value));
	}
}
