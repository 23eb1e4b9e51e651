/* Stand-in for the host application's job library: a device's subdevices of the given subdevice types, enumerated over SNMP. */
package rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.batch;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rs.zendenix.icmynet.jobs.server.snmp.SnmpClient;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.typology.ResourceType;
import rs.zendenix.icmynet.model.typology.SubdeviceType;

/**
 * A subdevice type's instances are the rows of the table column its OID enumerator names (an interface type without
 * one uses ifDescr): the index is the part of each row's OID after the enumerator. Name and description come from
 * the resource types marked as name / description ({@code <prefix>.<index>}), else from ifDescr for interfaces, else
 * "category index". A type with a parent type is enumerated after it, and each of its subdevices hangs under the
 * parent-type subdevice whose index begins its own. Subdevices of the given types replace those the device had.
 * QoS types are left to the QoS discovery.
 */
public final class CreateSubdevicesBatchJob {

	private static final String IF_DESCR = ".1.3.6.1.2.1.2.2.1.2";

	private CreateSubdevicesBatchJob() { }

	public static Device execute(Device device, SnmpPolicy policy, List<SubdeviceType> types) throws Exception {
		if (device.getSubdevices() == null) {
			device.setSubdevices(new ArrayList<>());
		}
		List<SubdeviceType> ordered = parentsFirst(types);
		device.getSubdevices().removeIf(subdevice -> ordered.contains(subdevice.getSubdeviceType()));
		Map<SubdeviceType, List<Subdevice>> created = new LinkedHashMap<>();
		SnmpClient client = null;
		try {
			client = new SnmpClient(device.getIpAddress().toString(), policy);
			for (SubdeviceType type : ordered) {
				if (type.isQos()) {
					continue;
				}
				String enumerator = normalize(type.getOidEnumerator());
				if (enumerator == null && type.isInterface()) {
					enumerator = IF_DESCR;
				}
				if (enumerator == null) {
					continue;
				}
				Map<String, String> rows = client.walk(enumerator);
				List<String> indexes = new ArrayList<>();
				for (String oid : rows.keySet()) {
					if (oid.startsWith(enumerator + ".")) {
						indexes.add(oid.substring(enumerator.length() + 1));
					}
				}
				ResourceType nameType = null;
				ResourceType descriptionType = null;
				List<ResourceType> resourceTypes = new ArrayList<>();
				if (type.getParentResourceTypes() != null) {
					resourceTypes.addAll(type.getParentResourceTypes());
				}
				if (type.getResourceTypes() != null) {
					resourceTypes.addAll(type.getResourceTypes());
				}
				for (ResourceType resourceType : resourceTypes) {
					if (normalize(resourceType.getOidPrefix()) != null) {
						if (resourceType.isIndName() && nameType == null) {
							nameType = resourceType;
						}
						if (resourceType.isIndDescription() && descriptionType == null) {
							descriptionType = resourceType;
						}
					}
				}
				List<String> oids = new ArrayList<>();
				for (String index : indexes) {
					if (nameType != null) {
						oids.add(normalize(nameType.getOidPrefix()) + "." + index);
					}
					if (descriptionType != null) {
						oids.add(normalize(descriptionType.getOidPrefix()) + "." + index);
					}
				}
				Map<String, String> values = client.fetch(oids);
				List<Subdevice> parents = type.getParent() == null ? null : created.get(type.getParent());
				List<Subdevice> subdevices = new ArrayList<>();
				for (String index : indexes) {
					String fallback = IF_DESCR.equals(enumerator) ? rows.get(enumerator + "." + index)
							: (type.getSubdeviceCategory() == null ? "Subdevice" : type.getSubdeviceCategory().getName()) + " " + index;
					String name = nameType == null ? null : values.get(normalize(nameType.getOidPrefix()) + "." + index);
					String description = descriptionType == null ? null : values.get(normalize(descriptionType.getOidPrefix()) + "." + index);
					Subdevice subdevice = new Subdevice();
					subdevice.setSubdeviceType(type);
					subdevice.setIndex(index);
					subdevice.setName(name != null && !name.trim().isEmpty() ? name.trim() : fallback);
					subdevice.setDescription(description != null && !description.trim().isEmpty() ? description.trim() : fallback);
					subdevice.setUseSNMP(true);
					subdevice.setDevice(device);
					if (parents != null) {
						for (Subdevice parent : parents) {
							if (index.startsWith(parent.getIndex() + ".")) {
								subdevice.setParent(parent);
								parent.getChildren().add(subdevice);
								break;
							}
						}
					}
					subdevices.add(subdevice);
				}
				created.put(type, subdevices);
				device.getSubdevices().addAll(subdevices);
			}
			return device;
		} finally {
			SnmpClient.closeClient(client);
		}
	}

	/** The types with every parent type (among them) before its children, otherwise in the given order. */
	private static List<SubdeviceType> parentsFirst(List<SubdeviceType> types) {
		Set<SubdeviceType> ordered = new LinkedHashSet<>();
		if (types != null) {
			for (SubdeviceType type : types) {
				addWithParents(type, types, ordered);
			}
		}
		return new ArrayList<>(ordered);
	}

	private static void addWithParents(SubdeviceType type, List<SubdeviceType> types, Set<SubdeviceType> ordered) {
		if (type == null || ordered.contains(type)) {
			return;
		}
		if (type.getParent() != null && types.contains(type.getParent())) {
			addWithParents(type.getParent(), types, ordered);
		}
		ordered.add(type);
	}

	private static String normalize(String oid) {
		if (oid == null || oid.trim().isEmpty()) {
			return null;
		}
		String trimmed = oid.trim();
		if (trimmed.endsWith(".")) {
			trimmed = trimmed.substring(0, trimmed.length() - 1);
		}
		return trimmed.startsWith(".") ? trimmed : "." + trimmed;
	}
}
