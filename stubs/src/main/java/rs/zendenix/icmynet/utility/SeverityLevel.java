/* Stand-in for the host application's event severity levels (0 most severe .. 7 least), with their colours. */
package rs.zendenix.icmynet.utility;

public enum SeverityLevel {
	EMERGENCY(0, "#8B0000"), ALERT(1, "#C00000"), CRITICAL(2, "#FF0000"), ERROR(3, "#FF6600"), WARNING(4, "#FFB000"),
	NOTICE(5, "#3366CC"), INFORMATIONAL(6, "#339933"), DEBUG(7, "#808080");

	/** Colour of "no level" (-1 or any unknown level). */
	public static final String NO_LEVEL_COLOR = "#A0A0A0";

	private int level;
	private String color;

	private SeverityLevel(int level, String color) {
		this.level = level;
		this.color = color;
	}

	public int level() {
		return level;
	}

	public String getColor() {
		return color;
	}

	public static SeverityLevel getByLevel(int level) {
		for (SeverityLevel severity : values()) {
			if (severity.level == level) {
				return severity;
			}
		}
		throw new IllegalArgumentException("Unknown severity level " + level);
	}

	public static String getColorForLevelExceptionSafe(int level) {
		for (SeverityLevel severity : values()) {
			if (severity.level == level) {
				return severity.color;
			}
		}
		return NO_LEVEL_COLOR;
	}

	public static String getNameForExceptionSafe(int level) {
		for (SeverityLevel severity : values()) {
			if (severity.level == level) {
				return severity.name();
			}
		}
		return null;
	}
}
