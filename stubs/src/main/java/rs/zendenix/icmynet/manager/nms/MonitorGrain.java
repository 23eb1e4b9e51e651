/* Stand-in for the host application's MonitorGrain: the resolutions of the monitor dataset tables (g0 raw 30 s readings, g1 5 min, g2 30 min, g3 3 h). */
package rs.zendenix.icmynet.manager.nms;

public enum MonitorGrain {

	ZERO("g0", 30, 1),
	ONE("g1", 5 * 60, 4),
	TWO("g2", 30 * 60, 12),
	THREE("g3", 3 * 60 * 60, 52);

	private final String name;
	private final int periodInSeconds;
	private final int keepInWeeks;

	MonitorGrain(String name, int periodInSeconds, int keepInWeeks) {
		this.name = name;
		this.periodInSeconds = periodInSeconds;
		this.keepInWeeks = keepInWeeks;
	}

	/**
	 * The grain's part of the dataset table names, "g0" to "g3".
	 */
	public String getName() {
		return name;
	}

	/**
	 * Whole minutes of one sample (0 for the 30 second raw grain).
	 */
	public int periodInMinutes() {
		return periodInSeconds / 60;
	}

	public long periodInMillis() {
		return periodInSeconds * 1000L;
	}

	/**
	 * Weeks of data kept when no retention is configured.
	 */
	public int keepInWeeks() {
		return keepInWeeks;
	}
}
