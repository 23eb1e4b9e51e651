/* Stand-in for the host application's job library: fetches the values of a list of OIDs from one agent (one SNMP monitor poll). */
package rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.single;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.jobs.server.snmp.SnmpClient;
import rs.zendenix.icmynet.jobs.server.utility.LatchUtility;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;

/**
 * Returns OID (as passed in) to value for every OID the agent has a value for; null when the agent gives no value
 * at all (does not answer), so the monitor's resources are cleared. Counts the latch down once, when done.
 */
public class CheckSnmpOidListJob implements Callable<Map<String, String>> {

	private static final Logger logger = LogManager.getLogger(CheckSnmpOidListJob.class);

	private final String host;
	private final SnmpPolicy policy;
	private final List<String> oids;
	private final CountDownLatch latch;

	public CheckSnmpOidListJob(String host, SnmpPolicy policy, List<String> oids, CountDownLatch latch) {
		this.host = host;
		this.policy = policy;
		this.oids = oids;
		this.latch = latch;
	}

	@Override
	public Map<String, String> call() {
		SnmpClient client = null;
		try {
			if (oids == null || oids.isEmpty()) {
				return Collections.emptyMap();
			}
			client = new SnmpClient(host, policy);
			Map<String, String> values = client.fetch(oids);
			return values.isEmpty() ? null : values;
		} catch (Exception e) {
			logger.warn("SNMP poll of " + host + " failed: " + e.getMessage());
			return null;
		} finally {
			SnmpClient.closeClient(client);
			LatchUtility.countDown(latch);
		}
	}
}
