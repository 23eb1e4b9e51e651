/* Stand-in for the host application's job library: QoS service policies, class maps and statements from the agent's CISCO-CLASS-BASED-QOS-MIB tables. */
package rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import rs.zendenix.icmynet.jobs.server.snmp.SnmpClient;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.typology.SubdeviceType;

/**
 * Every attached service policy (cbQosServicePolicyTable) becomes a settings subdevice (index: policy index), every
 * class map of it (cbQosObjectsTable rows of type class map) a class-map subdevice under it, and every other object
 * under a class map (match statement, queueing, police, shaping, set ...) a statement subdevice under that
 * (index: "policy.object"). Names come from the policy-map, class-map and match-statement configuration tables. An
 * agent without these tables adds nothing. Uses the device's primary (else first) SNMP policy.
 */
public final class DiscoverQosPoliciesJob {

	private static final String CBQOS = ".1.3.6.1.4.1.9.9.166.1";
	private static final String POLICY_DIRECTION = CBQOS + ".1.1.1.3";
	private static final String POLICY_IF_INDEX = CBQOS + ".1.1.1.4";
	private static final String OBJECT_CONFIG_INDEX = CBQOS + ".5.1.1.2";
	private static final String OBJECT_TYPE = CBQOS + ".5.1.1.3";
	private static final String OBJECT_PARENT = CBQOS + ".5.1.1.4";
	private static final String POLICY_MAP_NAME = CBQOS + ".6.1.1.1";
	private static final String CLASS_MAP_NAME = CBQOS + ".7.1.1.1";
	private static final String MATCH_STATEMENT_NAME = CBQOS + ".8.1.1.1";

	private static final String TYPE_POLICY_MAP = "1";
	private static final String TYPE_CLASS_MAP = "2";
	private static final String TYPE_MATCH_STATEMENT = "3";
	private static final String[] TYPE_NAMES = { "", "policy map", "class map", "match statement", "queueing", "random detect",
			"traffic shaping", "police", "set", "compression", "IP header compression", "account" };

	private DiscoverQosPoliciesJob() { }

	public static Device execute(Device device, SubdeviceType settingsType, SubdeviceType classMapType, SubdeviceType statementType)
			throws Exception {
		SnmpPolicy policy = device.getPrimaryPolicy() != null ? device.getPrimaryPolicy() : device.getFirstPolicy();
		if (policy == null) {
			return device;
		}
		SnmpClient client = null;
		try {
			client = new SnmpClient(device.getIpAddress().toString(), policy);
			Map<String, String> ifIndexes = suffixed(client.walk(POLICY_IF_INDEX), POLICY_IF_INDEX);
			if (ifIndexes.isEmpty()) {
				return device;
			}
			Map<String, String> directions = suffixed(client.walk(POLICY_DIRECTION), POLICY_DIRECTION);
			Map<String, String> configIndexes = suffixed(client.walk(OBJECT_CONFIG_INDEX), OBJECT_CONFIG_INDEX);
			Map<String, String> objectTypes = suffixed(client.walk(OBJECT_TYPE), OBJECT_TYPE);
			Map<String, String> parents = suffixed(client.walk(OBJECT_PARENT), OBJECT_PARENT);
			Map<String, String> policyMapNames = suffixed(client.walk(POLICY_MAP_NAME), POLICY_MAP_NAME);
			Map<String, String> classMapNames = suffixed(client.walk(CLASS_MAP_NAME), CLASS_MAP_NAME);
			Map<String, String> matchNames = suffixed(client.walk(MATCH_STATEMENT_NAME), MATCH_STATEMENT_NAME);

			if (device.getSubdevices() == null) {
				device.setSubdevices(new ArrayList<>());
			}
			Map<String, Subdevice> settingsByPolicy = new HashMap<>();
			for (Map.Entry<String, String> entry : ifIndexes.entrySet()) {
				String policyIndex = entry.getKey();
				String policyMapName = null;
				for (Map.Entry<String, String> object : objectTypes.entrySet()) {
					if (object.getKey().startsWith(policyIndex + ".") && TYPE_POLICY_MAP.equals(object.getValue())) {
						policyMapName = policyMapNames.get(configIndexes.get(object.getKey()));
					}
				}
				String direction = "2".equals(directions.get(policyIndex)) ? "output" : "input";
				String name = (policyMapName == null ? "Policy " + policyIndex : policyMapName) + " (" + direction + ")";
				Subdevice settings = subdevice(device, settingsType, policyIndex, name,
						name + " on interface " + entry.getValue(), null);
				settingsByPolicy.put(policyIndex, settings);
			}
			Map<String, Subdevice> classMaps = new HashMap<>();
			for (Map.Entry<String, String> object : objectTypes.entrySet()) {
				String[] key = object.getKey().split("\\.", 2);
				Subdevice settings = settingsByPolicy.get(key[0]);
				if (settings != null && key.length == 2 && TYPE_CLASS_MAP.equals(object.getValue())) {
					String name = classMapNames.get(configIndexes.get(object.getKey()));
					name = name == null ? "Class map " + key[1] : name;
					classMaps.put(object.getKey(), subdevice(device, classMapType, object.getKey(), name, name, settings));
				}
			}
			for (Map.Entry<String, String> object : objectTypes.entrySet()) {
				String[] key = object.getKey().split("\\.", 2);
				Subdevice classMap = key.length == 2 ? classMaps.get(key[0] + "." + parents.get(object.getKey())) : null;
				if (classMap == null || TYPE_CLASS_MAP.equals(object.getValue()) || TYPE_POLICY_MAP.equals(object.getValue())) {
					continue;
				}
				String kind = typeName(object.getValue());
				String name = TYPE_MATCH_STATEMENT.equals(object.getValue()) ? matchNames.get(configIndexes.get(object.getKey())) : null;
				name = name == null ? kind + " " + key[1] : name;
				subdevice(device, statementType, object.getKey(), name, kind + " of " + classMap.getName(), classMap);
			}
			return device;
		} finally {
			SnmpClient.closeClient(client);
		}
	}

	private static Subdevice subdevice(Device device, SubdeviceType type, String index, String name, String description, Subdevice parent) {
		Subdevice subdevice = new Subdevice();
		subdevice.setSubdeviceType(type);
		subdevice.setIndex(index);
		subdevice.setName(name);
		subdevice.setDescription(description);
		subdevice.setUseSNMP(true);
		subdevice.setDevice(device);
		if (parent != null) {
			subdevice.setParent(parent);
			parent.getChildren().add(subdevice);
		}
		device.getSubdevices().add(subdevice);
		return subdevice;
	}

	/** The walked column keyed by row index (the OID after the column). */
	private static Map<String, String> suffixed(Map<String, String> column, String columnOid) {
		Map<String, String> rows = new LinkedHashMap<>();
		for (Map.Entry<String, String> entry : column.entrySet()) {
			if (entry.getKey().startsWith(columnOid + ".")) {
				rows.put(entry.getKey().substring(columnOid.length() + 1), entry.getValue());
			}
		}
		return rows;
	}

	private static String typeName(String type) {
		try {
			int number = Integer.parseInt(type);
			return number > 0 && number < TYPE_NAMES.length ? TYPE_NAMES[number] : "object";
		} catch (NumberFormatException e) {
			return "object";
		}
	}
}
