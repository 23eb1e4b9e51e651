/* Stand-in for the host application's time selection: the spans a user can pick; CUSTOM is a fixed start and end. */
package rs.zendenix.icmynet.view.commons.util.state;

public enum Timewindow {

	LAST_HOUR("Last hour", 60L * 60 * 1000),
	LAST_6_HOURS("Last 6 hours", 6L * 60 * 60 * 1000),
	LAST_DAY("Last day", 24L * 60 * 60 * 1000),
	LAST_WEEK("Last week", 7L * 24 * 60 * 60 * 1000),
	LAST_MONTH("Last 30 days", 30L * 24 * 60 * 60 * 1000),
	CUSTOM("Custom", 0L);

	private final String label;
	private final long duration;

	private Timewindow(String label, long duration) {
		this.label = label;
		this.duration = duration;
	}

	public String getLabel() {
		return label;
	}

	/** Length in milliseconds; 0 for CUSTOM, whose length is that of its timeframe. */
	public long getDuration() {
		return duration;
	}
}
