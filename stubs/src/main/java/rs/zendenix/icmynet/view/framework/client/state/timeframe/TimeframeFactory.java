/* Stand-in for the host application's time selection: makes Timeframes. */
package rs.zendenix.icmynet.view.framework.client.state.timeframe;

import java.util.Date;

import rs.zendenix.icmynet.view.commons.util.state.Timeframe;
import rs.zendenix.icmynet.view.commons.util.state.Timewindow;

public final class TimeframeFactory {

	private TimeframeFactory() { }

	/** A CUSTOM timeframe from start to end. */
	public static Timeframe from(Date start, Date end) {
		return new Timeframe(start, end);
	}

	/** A sliding timeframe of the given window, ending now. */
	public static Timeframe last(Timewindow timewindow) {
		return new Timeframe(timewindow);
	}
}
