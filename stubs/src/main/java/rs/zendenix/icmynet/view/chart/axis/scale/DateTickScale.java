/* Stand-in for the host application's chart library: tick spacing for time axes in epoch milliseconds. */
package rs.zendenix.icmynet.view.chart.axis.scale;

/**
 * Chooses the smallest calendar-like step (1 ms ... 10 years) that gives at most the wanted number
 * of ticks. Ticks are multiples of the step counted from the epoch (UTC).
 */
public class DateTickScale extends TickScale {

	private static final long serialVersionUID = 1L;

	private static final long SECOND = 1000L;
	private static final long MINUTE = 60 * SECOND;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	private static final long[] STEPS = { 1, 2, 5, 10, 20, 50, 100, 200, 500, SECOND, 2 * SECOND, 5 * SECOND, 10 * SECOND,
			15 * SECOND, 30 * SECOND, MINUTE, 2 * MINUTE, 5 * MINUTE, 10 * MINUTE, 15 * MINUTE, 30 * MINUTE, HOUR, 2 * HOUR,
			3 * HOUR, 6 * HOUR, 12 * HOUR, DAY, 2 * DAY, 7 * DAY, 14 * DAY, 30 * DAY, 61 * DAY, 91 * DAY, 182 * DAY, 365 * DAY,
			2 * 365 * DAY, 5 * 365 * DAY, 10 * 365 * DAY };

	public DateTickScale() {
	}

	@Override
	protected double niceSpacing(double rawSpacing) {
		for (long step : STEPS) {
			if (step >= rawSpacing) {
				return step;
			}
		}
		return STEPS[STEPS.length - 1];
	}
}
