/* Stand-in for the host application's job library: the resources of a device's subdevices, one SNMP GET of <oidPrefix>.<index> per resource type. */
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
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.typology.ResourceType;
import rs.zendenix.icmynet.model.typology.SubdeviceType;

/**
 * For every subdevice, each resource type of its subdevice type (inherited ones first) with an OID prefix becomes a
 * resource with the value of {@code <prefix>.<index>} ("Unknown" when the agent has none); a value of a type marked
 * as name or description also names or describes a subdevice that takes its names from SNMP. Each subdevice's
 * resource list is replaced. Uses the device's primary (else first) SNMP policy.
 */
public final class DiscoverSubdeviceResources {

	private static final String UNKNOWN = "Unknown";

	private DiscoverSubdeviceResources() { }

	public static Device execute(Device device) throws Exception {
		SnmpPolicy policy = device.getPrimaryPolicy() != null ? device.getPrimaryPolicy() : device.getFirstPolicy();
		if (policy == null || device.getSubdevices() == null || device.getSubdevices().isEmpty()) {
			return device;
		}
		Map<Subdevice, Map<String, ResourceType>> wanted = new LinkedHashMap<>();
		List<String> oids = new ArrayList<>();
		for (Subdevice subdevice : device.getSubdevices()) {
			SubdeviceType type = subdevice.getSubdeviceType();
			if (type == null || subdevice.getIndex() == null) {
				continue;
			}
			List<ResourceType> resourceTypes = new ArrayList<>();
			if (type.getParentResourceTypes() != null) {
				resourceTypes.addAll(type.getParentResourceTypes());
			}
			if (type.getResourceTypes() != null) {
				resourceTypes.addAll(type.getResourceTypes());
			}
			Map<String, ResourceType> byOid = new LinkedHashMap<>();
			for (ResourceType resourceType : resourceTypes) {
				String prefix = resourceType.getOidPrefix();
				if (prefix == null || prefix.trim().isEmpty()) {
					continue;
				}
				String oid = (prefix.trim().startsWith(".") ? "" : ".") + prefix.trim() + "." + subdevice.getIndex();
				if (!byOid.containsKey(oid)) {
					byOid.put(oid, resourceType);
					oids.add(oid);
				}
			}
			wanted.put(subdevice, byOid);
		}
		SnmpClient client = null;
		try {
			client = new SnmpClient(device.getIpAddress().toString(), policy);
			Map<String, String> values = client.fetch(oids);
			Date now = new Date();
			for (Map.Entry<Subdevice, Map<String, ResourceType>> entry : wanted.entrySet()) {
				Subdevice subdevice = entry.getKey();
				List<Resource> resources = new ArrayList<>();
				for (Map.Entry<String, ResourceType> typed : entry.getValue().entrySet()) {
					ResourceType type = typed.getValue();
					String value = values.get(typed.getKey());
					Resource resource = new Resource();
					resource.setResourceType(type);
					resource.setOid(typed.getKey());
					resource.setSubdevice(subdevice);
					resource.setValueFromSnmp(value == null ? UNKNOWN : value, now);
					resources.add(resource);
					if (value != null && !value.trim().isEmpty() && subdevice.isUseSNMP()) {
						if (type.isIndName()) {
							subdevice.setName(value.trim());
						}
						if (type.isIndDescription()) {
							subdevice.setDescription(value.trim());
						}
					}
				}
				subdevice.setResourceList(resources);
			}
			return device;
		} finally {
			SnmpClient.closeClient(client);
		}
	}
}
