/* Stand-in for the host application's job library: finds the SNMP policy an agent answers to. */
package rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.single;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.jobs.server.snmp.SnmpClient;
import rs.zendenix.icmynet.jobs.server.snmp.SnmpUtility;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;

/** An agent answers to a policy when a GET of sysObjectID.0 under that policy returns a value. */
public final class SnmpPolicyJob {

	private static final Logger logger = LogManager.getLogger(SnmpPolicyJob.class);

	private SnmpPolicyJob() { }

	/** The first of the policies the agent at host answers to, or null. */
	public static SnmpPolicy checkPolicy(String host, SnmpPolicy... policies) {
		if (host == null || policies == null) {
			return null;
		}
		for (SnmpPolicy policy : policies) {
			if (policy != null && answers(host, policy)) {
				return policy;
			}
		}
		return null;
	}

	/** The first of the policies the agent at host answers to, or null. */
	public static SnmpPolicy findPolicy(String host, List<SnmpPolicy> policies) {
		if (policies == null) {
			return null;
		}
		return checkPolicy(host, policies.toArray(new SnmpPolicy[0]));
	}

	private static boolean answers(String host, SnmpPolicy policy) {
		SnmpClient client = null;
		try {
			client = new SnmpClient(host, policy);
			String oid = SnmpUtility.OID_sysObjectID.toString();
			return !client.fetch(Collections.singletonList(oid)).isEmpty();
		} catch (IOException | RuntimeException e) {
			logger.debug("SNMP check of " + host + " failed: " + e.getMessage());
			return false;
		} finally {
			SnmpClient.closeClient(client);
		}
	}
}
