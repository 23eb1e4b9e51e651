/* Stand-in for the host application's job library: runs one script monitor for an address and parses the script's result. */
package rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.single;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.jobs.server.utility.CommandLineExecutor;
import rs.zendenix.icmynet.jobs.server.utility.LatchUtility;
import rs.zendenix.icmynet.jobs.server.utility.ScriptMonitorResponseParser;
import rs.zendenix.icmynet.model.common.Pair;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.typology.MonitorType;

/**
 * Runs the monitor type's script for the address (within the type's timeout, in seconds) and returns
 * {monitor id: parsed result}; null when the script cannot be run. Counts the latch down once, when done.
 */
public class ScriptMonitorsForDeviceJob implements Callable<Map<String, Object>> {

	private static final Logger logger = LogManager.getLogger(ScriptMonitorsForDeviceJob.class);
	private static final long DEFAULT_TIMEOUT_SECONDS = 30;

	private final String ip;
	private final Monitor monitor;
	private final CountDownLatch latch;

	public ScriptMonitorsForDeviceJob(String ip, Monitor monitor, CountDownLatch latch) {
		this.ip = ip;
		this.monitor = monitor;
		this.latch = latch;
	}

	@Override
	public Map<String, Object> call() {
		try {
			MonitorType type = monitor.getMonitorType();
			String command = CommandLineExecutor.createCommand(type, ip, false);
			long timeout = type.getTimeout() != null && type.getTimeout().longValue() > 0 ? type.getTimeout().longValue() : DEFAULT_TIMEOUT_SECONDS;
			Pair<String, Integer> result = new CommandLineExecutor().execute(command, timeout);
			Map<String, Object> parsed = new HashMap<>();
			parsed.put(monitor.getId().toString(), new ScriptMonitorResponseParser().parseScriptResult(result.getFirstValue(), result.getSecondValue()));
			return parsed;
		} catch (Exception e) {
			logger.warn("Script monitor " + monitor.getId() + " for " + ip + " could not be run: " + e.getMessage());
			return null;
		} finally {
			LatchUtility.countDown(latch);
		}
	}
}
