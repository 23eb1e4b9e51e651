/* Stand-in for the host application's job library: parses a Nagios-plugin style script result (status line with |perfdata, long output, exit code). */
package rs.zendenix.icmynet.jobs.server.utility;

/**
 * Plugin output format:
 * <pre>
 * SERVICE OUTPUT | PERFDATA
 * LONG OUTPUT LINE 1
 * LONG OUTPUT LINE 2 | PERFDATA CONTINUED
 * PERFDATA CONTINUED
 * </pre>
 * The exit code is the return code (0 OK, 1 WARNING, 2 CRITICAL, 3 UNKNOWN); a missing code counts as UNKNOWN.
 */
public class ScriptMonitorResponseParser {

	private static final int UNKNOWN = 3;
	private static final String[] STATES = { "OK", "WARNING", "CRITICAL", "UNKNOWN" };

	private String serviceOutput = "";
	private String performanceData = "";
	private String longOutput = "";
	private Integer returnCode = UNKNOWN;

	public ScriptMonitorResponseParser parseScriptResult(String output, Integer exitCode) {
		returnCode = exitCode == null ? UNKNOWN : exitCode;
		serviceOutput = "";
		performanceData = "";
		longOutput = "";
		if (output == null || output.trim().isEmpty()) {
			return this;
		}
		String[] lines = output.replace("\r\n", "\n").replace('\r', '\n').split("\n");
		int first = 0;
		while (first < lines.length && lines[first].trim().isEmpty()) {
			first++;
		}
		StringBuilder perf = new StringBuilder();
		StringBuilder longText = new StringBuilder();

		String statusLine = lines[first];
		int bar = statusLine.indexOf('|');
		if (bar >= 0) {
			serviceOutput = statusLine.substring(0, bar).trim();
			append(perf, statusLine.substring(bar + 1));
		} else {
			serviceOutput = statusLine.trim();
		}

		boolean inPerfData = false;
		for (int i = first + 1; i < lines.length; i++) {
			String line = lines[i];
			if (inPerfData) {
				append(perf, line);
				continue;
			}
			bar = line.indexOf('|');
			if (bar >= 0) {
				appendLine(longText, line.substring(0, bar));
				append(perf, line.substring(bar + 1));
				inPerfData = true;
			} else {
				appendLine(longText, line);
			}
		}
		performanceData = perf.toString();
		longOutput = longText.toString().trim();
		return this;
	}

	private static void append(StringBuilder perf, String data) {
		String trimmed = data.trim();
		if (!trimmed.isEmpty()) {
			if (perf.length() > 0) {
				perf.append(' ');
			}
			perf.append(trimmed);
		}
	}

	private static void appendLine(StringBuilder text, String line) {
		if (text.length() > 0) {
			text.append(System.lineSeparator());
		}
		text.append(line.replaceAll("\\s+$", ""));
	}

	public String getServiceOutput() {
		return serviceOutput;
	}

	public String getPerformanceData() {
		return performanceData;
	}

	public String getLongOutput() {
		return longOutput;
	}

	public Integer getReturnCode() {
		return returnCode;
	}

	/** The parsed result as text blocks, for the verify dialog. */
	public String getStringForDisplay() {
		String nl = System.lineSeparator();
		String state = returnCode >= 0 && returnCode < STATES.length ? STATES[returnCode] : STATES[UNKNOWN];
		StringBuilder sb = new StringBuilder();
		sb.append("RETURN CODE: ").append(nl).append(returnCode).append(" (").append(state).append(')').append(nl).append(nl);
		sb.append("SERVICE OUTPUT: ").append(nl).append(serviceOutput).append(nl).append(nl);
		sb.append("PERFORMANCE DATA: ").append(nl).append(performanceData).append(nl).append(nl);
		sb.append("LONG OUTPUT: ").append(nl).append(longOutput).append(nl).append(nl);
		return sb.toString();
	}
}
