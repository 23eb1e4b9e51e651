/* Stand-in for the host application's job library: the device types whose SNMP test (a criterion over OID values, e.g. sysObjectID) the device passes. */
package rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.batch;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.jobs.server.snmp.SnmpClient;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.filter.provider.AbstractValueProvider;
import rs.zendenix.icmynet.model.typology.DeviceType;

/**
 * The given types and their descendants are tried; a type is added to the device when it has a test, the test holds
 * with each OID's value read from the agent (one GET per OID; no value when the agent has none), and its parent type
 * either has no test or matched too. Types the device already has stay.
 */
public final class DiscoverDeviceTypeBatchJob {

	private static final Logger logger = LogManager.getLogger(DiscoverDeviceTypeBatchJob.class);

	private DiscoverDeviceTypeBatchJob() { }

	public static Device execute(Device device, SnmpPolicy policy, List<DeviceType> types) throws Exception {
		Set<DeviceType> candidates = new LinkedHashSet<>();
		Deque<DeviceType> pending = new ArrayDeque<>(types == null ? Collections.<DeviceType>emptyList() : types);
		while (!pending.isEmpty()) {
			DeviceType type = pending.poll();
			if (type != null && candidates.add(type) && type.getChildren() != null) {
				pending.addAll(type.getChildren());
			}
		}
		SnmpClient client = null;
		try {
			client = new SnmpClient(device.getIpAddress().toString(), policy);
			OidValues values = new OidValues();
			Map<DeviceType, Boolean> results = new HashMap<>();
			for (DeviceType type : candidates) {
				if (matches(type, client, values, results)) {
					device.addDeviceType(type);
				}
			}
			return device;
		} finally {
			SnmpClient.closeClient(client);
		}
	}

	private static boolean matches(DeviceType type, SnmpClient client, OidValues values, Map<DeviceType, Boolean> results) {
		Boolean known = results.get(type);
		if (known != null) {
			return known;
		}
		boolean match = false;
		if (type.getTest() != null) {
			DeviceType parent = type.getParent();
			boolean parentOk = parent == null || parent.getTest() == null || matches(parent, client, values, results);
			if (parentOk) {
				try {
					match = type.getTest().eval(client, values);
				} catch (RuntimeException e) {
					logger.debug("SNMP test of device type " + type.getName() + " could not be evaluated: " + e.getMessage());
				}
			}
		}
		results.put(type, match);
		return match;
	}

	/** The value of an OID at the agent, each read once; null when the agent has none. */
	private static final class OidValues extends AbstractValueProvider<String, SnmpClient> {

		private final Map<String, String> cache = new HashMap<>();

		@Override
		public String getValue(SnmpClient client, String oid) {
			if (oid == null) {
				return null;
			}
			String key = oid.trim().startsWith(".") ? oid.trim() : "." + oid.trim();
			if (!cache.containsKey(key)) {
				try {
					cache.put(key, client.fetch(Collections.singletonList(key)).get(key));
				} catch (IOException e) {
					cache.put(key, null);
				}
			}
			return cache.get(key);
		}
	}
}
