/* Stand-in for the host application's date format patterns (for GWT's DateTimeFormat). */
package rs.zendenix.icmynet.utility;

public enum DateFormat {
	DD_MM_YYYY_HH_MM_SS("dd.MM.yyyy HH:mm:ss");

	private String format;

	private DateFormat(String format) {
		this.format = format;
	}

	public String getFormat() {
		return format;
	}
}
