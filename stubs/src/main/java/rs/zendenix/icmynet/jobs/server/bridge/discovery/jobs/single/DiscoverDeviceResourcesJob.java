/* Stand-in for the host application's job library: a device's resources, one SNMP GET of <oidPrefix>.0 per device resource type. */
package rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.single;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rs.zendenix.icmynet.jobs.server.snmp.SnmpClient;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Resource;
import rs.zendenix.icmynet.model.typology.ResourceType;

/**
 * After the basic facts (name, description), every resource type with an OID prefix becomes one resource of the
 * device with the value of {@code <prefix>.0} ("Unknown" when the agent has none); a value of a type marked as
 * name or description also names or describes the device. The device's resource list is replaced.
 */
public final class DiscoverDeviceResourcesJob {

	private static final String UNKNOWN = "Unknown";

	private DiscoverDeviceResourcesJob() { }

	public static Device execute(Device device, SnmpPolicy policy, List<ResourceType> resourceTypes) throws Exception {
		DiscoverBasicResourcesForDeviceJob.execute(device, policy);
		Map<String, ResourceType> byOid = new LinkedHashMap<>();
		if (resourceTypes != null) {
			for (ResourceType type : resourceTypes) {
				String oid = scalarOid(type.getOidPrefix());
				if (oid != null && !byOid.containsKey(oid)) {
					byOid.put(oid, type);
				}
			}
		}
		SnmpClient client = null;
		try {
			client = new SnmpClient(device.getIpAddress().toString(), policy);
			Map<String, String> values = client.fetch(new ArrayList<>(byOid.keySet()));
			List<Resource> resources = new ArrayList<>();
			Date now = new Date();
			for (Map.Entry<String, ResourceType> entry : byOid.entrySet()) {
				ResourceType type = entry.getValue();
				String value = values.get(entry.getKey());
				Resource resource = new Resource();
				resource.setResourceType(type);
				resource.setOid(entry.getKey());
				resource.setDevice(device);
				resource.setValueFromSnmp(value == null ? UNKNOWN : value, now);
				resources.add(resource);
				if (value != null && !value.trim().isEmpty()) {
					if (type.isIndName()) {
						device.setName(value.trim());
					}
					if (type.isIndDescription()) {
						device.setDescription(value.trim());
					}
				}
			}
			device.setResourceList(resources);
			return device;
		} finally {
			SnmpClient.closeClient(client);
		}
	}

	/** ".1.3.6.1.2.1.1.3" and "1.3.6.1.2.1.1.3.0" both give ".1.3.6.1.2.1.1.3.0"; a blank prefix gives null. */
	private static String scalarOid(String prefix) {
		if (prefix == null || prefix.trim().isEmpty()) {
			return null;
		}
		String oid = prefix.trim();
		if (!oid.startsWith(".")) {
			oid = "." + oid;
		}
		return oid.endsWith(".0") ? oid : oid + ".0";
	}
}
