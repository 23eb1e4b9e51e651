package rs.zendenix.icmynet.nms.client.ui.reports;

/**
 * Static helper that builds the pipe-delimited request string of a monitor group report, read
 * on the server by MonitorGroupReportBuilder(String[]). It cannot be instantiated.
 */
public class MonitorGroupReportRequestBuilder {
	private MonitorGroupReportRequestBuilder() {
	}

	/**
	 * Every field, including the last, ends with "|", e.g. "1000|2000|7|Core routers|". The name
	 * is appended as-is, as MonitorReportRequestBuilder does with titles.
	 *
	 * @param from
	 *            start of the timeframe, epoch millis
	 * @param to
	 *            end of the timeframe, epoch millis
	 * @param monitorGroupId
	 *            id of the monitor group
	 * @param name
	 *            group name, which leads the report title
	 */
	public static String getReportRequestParams(long from, long to, Long monitorGroupId, String name) {
		StringBuilder sb = new StringBuilder();

		// example string: from|to|monitorGroupId|name|

		sb.append(from).append("|");
		sb.append(to).append("|");
		sb.append(monitorGroupId).append("|");
		sb.append(name).append("|");

		return sb.toString();
	}
}
