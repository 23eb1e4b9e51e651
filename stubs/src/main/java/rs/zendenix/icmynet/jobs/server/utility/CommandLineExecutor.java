/* Stand-in for the host application's job library: builds a script monitor's command line and runs it as a real process with a timeout. */
package rs.zendenix.icmynet.jobs.server.utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import rs.zendenix.icmynet.model.common.Pair;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.model.typology.ScriptMonitorTypeOptions;
import rs.zendenix.icmynet.view.framework.server.HostSettings;

/**
 * A command line is {@code <scripts.dir>/<script> [-H <host>] <options>} (or {@code <script> --help}); an options
 * text holding {@code $HOSTADDRESS$} gets the host there instead of {@code -H <host>}. It runs through
 * {@code /bin/sh -c}, so the options may quote their arguments.
 */
public class CommandLineExecutor {

	private static final String TIMEOUT_OUTPUT = "Error: Timeout during script execution.";
	private static final String HOST_MACRO = "$HOSTADDRESS$";
	private static final int UNKNOWN = 3;

	public static String createCommand(MonitorType monitorType, String host, boolean help) {
		ScriptMonitorTypeOptions options = monitorType == null ? null : monitorType.getScriptMonitorTypeOptions();
		String scriptName = options == null ? null : options.getScriptName();
		if (scriptName == null || scriptName.trim().isEmpty()) {
			throw new IllegalArgumentException("No script selected for the monitor type.");
		}
		scriptName = scriptName.trim();
		if (scriptName.contains("/") || scriptName.contains("\\") || scriptName.equals("..")) {
			throw new IllegalArgumentException("Invalid script name: " + scriptName);
		}
		File script = new File(scriptsFolder(), scriptName);
		if (!script.isFile()) {
			throw new IllegalArgumentException("Script " + scriptName + " not found in " + scriptsFolder().getPath());
		}
		StringBuilder command = new StringBuilder(quote(script.getAbsolutePath()));
		if (help) {
			return command.append(" --help").toString();
		}
		String scriptOptions = options.getOptions() == null ? "" : options.getOptions().trim();
		String address = host == null ? "" : host.trim();
		if (scriptOptions.contains(HOST_MACRO)) {
			scriptOptions = scriptOptions.replace(HOST_MACRO, quote(address));
		} else if (!address.isEmpty()) {
			command.append(" -H ").append(quote(address));
		}
		if (!scriptOptions.isEmpty()) {
			command.append(' ').append(scriptOptions);
		}
		return command.toString();
	}

	/**
	 * Runs the command line and returns its standard output (standard error when that is empty) and exit code. When it runs longer than
	 * timeoutSec seconds the process tree is killed and the result is {@value #TIMEOUT_OUTPUT} with code 3.
	 */
	public Pair<String, Integer> execute(String commandLine, long timeoutSec) throws IOException, InterruptedException {
		ProcessBuilder builder = new ProcessBuilder("/bin/sh", "-c", commandLine);
		builder.directory(scriptsFolder().isDirectory() ? scriptsFolder() : null);
		builder.redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
		Process process = builder.start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		Thread outReader = drain(process.getInputStream(), out);
		Thread errReader = drain(process.getErrorStream(), err);
		boolean finished = process.waitFor(Math.max(1, timeoutSec), TimeUnit.SECONDS);
		if (!finished) {
			process.descendants().forEach(ProcessHandle::destroyForcibly);
			process.destroyForcibly();
			process.waitFor(5, TimeUnit.SECONDS);
			return new Pair<String, Integer>(TIMEOUT_OUTPUT, UNKNOWN);
		}
		outReader.join(5000);
		errReader.join(5000);
		String output = out.toString(StandardCharsets.UTF_8.name());
		String errors = err.toString(StandardCharsets.UTF_8.name());
		if (output.trim().isEmpty()) {
			// like a monitoring plugin, only standard output counts; standard error stands in when there is none
			output = errors;
		}
		return new Pair<String, Integer>(output, process.exitValue());
	}

	private static File scriptsFolder() {
		String dir = HostSettings.get("scripts.dir");
		return new File(dir == null || dir.trim().isEmpty() ? "scripts/monitors" : dir.trim()).getAbsoluteFile();
	}

	private static String quote(String text) {
		return "'" + text.replace("'", "'\\''") + "'";
	}

	private static Thread drain(InputStream in, ByteArrayOutputStream sink) {
		Thread reader = new Thread(() -> {
			byte[] buffer = new byte[4096];
			try (InputStream stream = in) {
				int n;
				while ((n = stream.read(buffer)) > 0) {
					synchronized (sink) {
						sink.write(buffer, 0, n);
					}
				}
			} catch (IOException e) {
				// the process was killed; what was read is kept
			}
		}, "script-output");
		reader.setDaemon(true);
		reader.start();
		return reader;
	}
}
