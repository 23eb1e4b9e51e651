/* Stand-in for the host application's model: the monitor periods in seconds (each divides an hour; SEC_30 first). */
package rs.zendenix.icmynet.model.typology;

public enum MonitorTypePeriod {
	SEC_30(30, "30 sec"), MIN_1(60, "1 min"), SEC_150(150, "2.5 min"), MIN_5(300, "5 min"), MIN_10(600, "10 min"),
	MIN_15(900, "15 min"), MIN_30(1800, "30 min"), HOUR_1(3600, "1 hour");

	private int value;
	private String label;

	private MonitorTypePeriod(int value, String label) {
		this.value = value;
		this.label = label;
	}

	public int value() {
		return value;
	}

	/** The period of the given seconds, or null. */
	public static MonitorTypePeriod forValue(Integer seconds) {
		if (seconds != null) {
			for (MonitorTypePeriod period : values()) {
				if (period.value == seconds) {
					return period;
				}
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return label;
	}
}
