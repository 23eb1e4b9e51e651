/* Stand-in for the host application's DeviceManagerImpl: devices and subdevices over JPQL (native SQL where the IP address column is compared), and the merge of a discovered device into the stored one. */
package rs.zendenix.icmynet.manager.device;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import rs.zendenix.icmynet.common.address.IPAddress;
import rs.zendenix.icmynet.common.address.IPAddressFactory;
import rs.zendenix.icmynet.manager.core.AbstractManager;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.DeviceProperty;
import rs.zendenix.icmynet.model.device.IgnoredSubnet;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.MonitorGroup;
import rs.zendenix.icmynet.model.device.Resource;
import rs.zendenix.icmynet.model.device.ResourceComposite;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.device.Tag;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.DeviceTypeProperty;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.model.typology.ResourceCompositeType;
import rs.zendenix.icmynet.model.typology.ResourceType;
import rs.zendenix.icmynet.model.typology.SubdeviceCategory;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.model.typology.VendorType;

public class DeviceManagerImpl extends AbstractManager implements DeviceManager {

	private boolean useNativeSql;

	/**
	 * Whether look-ups on the device table may use native SQL (the address look-up always does,
	 * since the address column holds the externalized IPAddress text).
	 */
	@Override
	public void setUseNativeSql(boolean useNativeSql) {
		this.useNativeSql = useNativeSql;
	}

	@Override
	public List<SnmpPolicy> findAllPolicies() {
		return em.createQuery("SELECT p FROM SnmpPolicy p ORDER BY p.id", SnmpPolicy.class).getResultList();
	}

	/**
	 * The device with this primary address, or null.
	 */
	@Override
	public Device findDeviceByAddress(IPAddress address) {
		if (address == null) {
			return null;
		}
		List<?> ids = em.createNativeQuery("SELECT id_device FROM device.device WHERE ip_address = ?1 ORDER BY id_device")
				.setParameter(1, address.toString()).getResultList();
		return ids.isEmpty() ? null : em.find(Device.class, ((Number) ids.get(0)).longValue());
	}

	@Override
	public Device findDeviceById(Long id) {
		return id == null ? null : em.find(Device.class, id);
	}

	@Override
	public Subdevice findSubdeviceById(Long id) {
		return id == null ? null : em.find(Subdevice.class, id);
	}

	// ---- devices

	/**
	 * Devices with an IP address, by name.
	 */
	@Override
	public List<Device> findAllDevicesOnNetwork() {
		return em.createQuery("SELECT d FROM Device d WHERE d.ipAddress IS NOT NULL ORDER BY d.name, d.idDevice", Device.class)
				.getResultList();
	}

	@Override
	public List<Device> findAllDevicesOnNetworkWithSubdevices() {
		List<Device> devices = findAllDevicesOnNetwork();
		for (Device device : devices) {
			for (Subdevice subdevice : device.getSubdevices()) {
				subdevice.getIpAddressStringMap().size();
				subdevice.getChildren().size();
			}
		}
		return devices;
	}

	/**
	 * Inventory items: devices without an IP address, by name.
	 */
	@Override
	public List<Device> findAllDevicesFromInventory() {
		return em.createQuery("SELECT d FROM Device d WHERE d.ipAddress IS NULL ORDER BY d.name, d.idDevice", Device.class)
				.getResultList();
	}

	@Override
	public List<Device> findDevicesByVendorType(VendorType vendorType) {
		return em.createQuery("SELECT d FROM Device d WHERE d.vendorType.idVendorType = :id ORDER BY d.name, d.idDevice",
				Device.class).setParameter("id", vendorType.getId()).getResultList();
	}

	@Override
	public List<Device> findDevicesOnNetworkByDeviceType(DeviceType deviceType) {
		return em.createQuery("SELECT d FROM Device d JOIN d.deviceTypes t WHERE d.ipAddress IS NOT NULL"
				+ " AND t.idDeviceType = :id ORDER BY d.name, d.idDevice", Device.class).setParameter("id", deviceType.getId())
				.getResultList();
	}

	@Override
	public List<Device> findDevicesOnNetworkByTag(Tag tag) {
		return em.createQuery("SELECT d FROM Device d JOIN d.tags t WHERE d.ipAddress IS NOT NULL"
				+ " AND t.id = :id ORDER BY d.name, d.idDevice", Device.class).setParameter("id", tag.getId()).getResultList();
	}

	/**
	 * Devices on the network of this vendor; for null, those without a vendor.
	 */
	@Override
	public List<Device> findDevicesOnNetworkByVendorType(VendorType vendorType) {
		if (vendorType == null || vendorType.getId() == null) {
			return findDevicesOnNetworkWithoutVendor();
		}
		return em.createQuery("SELECT d FROM Device d WHERE d.ipAddress IS NOT NULL AND d.vendorType.idVendorType = :id"
				+ " ORDER BY d.name, d.idDevice", Device.class).setParameter("id", vendorType.getId()).getResultList();
	}

	@Override
	public List<Device> findDevicesOnNetworkWithoutTag() {
		return em.createQuery("SELECT d FROM Device d WHERE d.ipAddress IS NOT NULL AND d.tags IS EMPTY ORDER BY d.name, d.idDevice",
				Device.class).getResultList();
	}

	@Override
	public List<Device> findDevicesOnNetworkWithoutVendor() {
		return em.createQuery("SELECT d FROM Device d WHERE d.ipAddress IS NOT NULL AND d.vendorType IS NULL"
				+ " ORDER BY d.name, d.idDevice", Device.class).getResultList();
	}

	// ---- subdevices

	@Override
	public List<Subdevice> findSubdevicesForDevice(Device device) {
		return em.createQuery("SELECT s FROM Subdevice s WHERE s.device.idDevice = :id ORDER BY s.id", Subdevice.class)
				.setParameter("id", device.getId()).getResultList();
	}

	@Override
	public List<Subdevice> findSubdevicesForDeviceWithoutParent(Device device) {
		return em.createQuery("SELECT s FROM Subdevice s WHERE s.device.idDevice = :id AND s.parent IS NULL ORDER BY s.id",
				Subdevice.class).setParameter("id", device.getId()).getResultList();
	}

	/**
	 * The device's top-level subdevices of a category (all categories for null).
	 */
	@Override
	public List<Subdevice> findSubdevicesForDeviceWithoutParentAndSubdeviceCategory(Device device, SubdeviceCategory category) {
		if (category == null || category.getId() == null) {
			return findSubdevicesForDeviceWithoutParent(device);
		}
		return em.createQuery("SELECT s FROM Subdevice s WHERE s.device.idDevice = :id AND s.parent IS NULL"
				+ " AND s.subdeviceType.subdeviceCategory.id = :category ORDER BY s.id", Subdevice.class)
				.setParameter("id", device.getId()).setParameter("category", category.getId()).getResultList();
	}

	/**
	 * The subdevice's children.
	 */
	@Override
	public List<Subdevice> findSubdevicesForSubdevice(Subdevice subdevice) {
		return em.createQuery("SELECT s FROM Subdevice s WHERE s.parent.id = :id ORDER BY s.id", Subdevice.class)
				.setParameter("id", subdevice.getId()).getResultList();
	}

	@Override
	public List<Subdevice> findSubdevicesForSubdeviceType(SubdeviceType subdeviceType) {
		return em.createQuery("SELECT s FROM Subdevice s WHERE s.subdeviceType.id = :id ORDER BY s.id", Subdevice.class)
				.setParameter("id", subdeviceType.getId()).getResultList();
	}

	// ---- saving

	/**
	 * Stores the device (new or edited, e.g. an inventory item) with exactly these properties;
	 * returns the stored device.
	 */
	@Override
	public Device saveDeviceWithProperties(Device device, List<DeviceProperty> properties) {
		return inTransaction(() -> {
			Device stored;
			if (device.getId() == null) {
				stored = new Device();
				stored.setDateCreated(device.getDateCreated() != null ? device.getDateCreated() : new Date());
			} else {
				stored = em.find(Device.class, device.getId());
				if (stored == null) {
					throw new IllegalArgumentException("Device " + device.getId() + " does not exist.");
				}
			}
			stored.setName(device.getName());
			stored.setDescription(device.getDescription());
			if (device.getId() == null) {
				stored.setIpAddress(device.getIpAddress());
			}
			stored.setVendorType(managedVendor(device.getVendorType()));
			if (device.getDeviceTypes() != null) {
				Set<DeviceType> types = new HashSet<>();
				for (DeviceType type : device.getDeviceTypes()) {
					DeviceType managed = type.getId() == null ? null : em.find(DeviceType.class, type.getId());
					if (managed != null) {
						types.add(managed);
					}
				}
				stored.getDeviceTypes().clear();
				stored.getDeviceTypes().addAll(types);
			}

			Map<Long, DeviceProperty> existing = new HashMap<>();
			for (DeviceProperty property : stored.getPropertyList()) {
				existing.put(property.getId(), property);
			}
			List<DeviceProperty> result = new ArrayList<>();
			if (properties != null) {
				for (DeviceProperty property : properties) {
					DeviceProperty target = property.getId() == null ? null : existing.remove(property.getId());
					if (target == null) {
						target = new DeviceProperty();
						target.setDevice(stored);
					}
					target.setPropertyType(property.getPropertyType() == null || property.getPropertyType().getId() == null
							? null : em.find(DeviceTypeProperty.class, property.getPropertyType().getId()));
					target.setValue(property.getValue());
					result.add(target);
				}
			}
			stored.getPropertyList().clear();
			stored.getPropertyList().addAll(result);
			if (stored.getId() == null) {
				em.persist(stored);
			}
			return stored;
		});
	}

	/**
	 * Gives the device exactly these tags.
	 */
	@Override
	public void saveDeviceTags(Device device, Set<Tag> tags) {
		runInTransaction(() -> {
			Device stored = em.find(Device.class, device.getId());
			Set<Tag> managed = new HashSet<>();
			if (tags != null) {
				for (Tag tag : tags) {
					Tag t = tag.getId() == null ? null : em.find(Tag.class, tag.getId());
					if (t != null) {
						managed.add(t);
					}
				}
			}
			stored.getTags().clear();
			stored.getTags().addAll(managed);
		});
	}

	/**
	 * The address of a text such as "10.0.0.1" or an interface address "10.0.0.1/24" (the host
	 * address is kept).
	 */
	@Override
	public IPAddress calculateIpAddresses(String ipAddress) {
		if (ipAddress == null || ipAddress.trim().isEmpty()) {
			return null;
		}
		String address = ipAddress.trim();
		int slash = address.indexOf('/');
		if (slash >= 0) {
			address = address.substring(0, slash);
		}
		return IPAddressFactory.createAddress(address);
	}

	// ---- ignored subnets

	@Override
	public void addIgnoredSubnet(IgnoredSubnet subnet) {
		runInTransaction(() -> {
			for (IgnoredSubnet existing : findAllIgnoredSubnets()) {
				if (Objects.equals(String.valueOf(existing.getIpAddress()), String.valueOf(subnet.getIpAddress()))) {
					return;
				}
			}
			em.persist(new IgnoredSubnet(subnet.getIpAddress()));
		});
	}

	@Override
	public void removeIgnoredSubnet(IgnoredSubnet subnet) {
		runInTransaction(() -> {
			for (IgnoredSubnet existing : findAllIgnoredSubnets()) {
				if (subnet.getId() != null ? subnet.getId().equals(existing.getId())
						: Objects.equals(String.valueOf(existing.getIpAddress()), String.valueOf(subnet.getIpAddress()))) {
					em.remove(existing);
				}
			}
		});
	}

	@Override
	public List<IgnoredSubnet> findAllIgnoredSubnets() {
		return em.createQuery("SELECT s FROM IgnoredSubnet s ORDER BY s.id", IgnoredSubnet.class).getResultList();
	}

	// ---- merging a discovered device into the stored one

	/**
	 * Basic merge: the device's own data (name, description, vendor, policies, types) and its
	 * device-level resources. Returns the stored device.
	 */
	@Override
	public Device mergeDevices(Device discovered, Device persisted) {
		return inTransaction(() -> {
			Device stored = em.find(Device.class, persisted.getId());
			mergeDeviceData(discovered, stored);
			return stored;
		});
	}

	/**
	 * Full merge: as mergeDevices, plus monitors and subdevices (matched by subdevice type and
	 * index) with their resources and monitors; stored subdevices of a rediscovered type that were
	 * not found again are removed, as are monitors whose device type the device no longer has.
	 */
	@Override
	public DeviceMergeResult fullMergeDevices(Device discovered, Device persisted) {
		return inTransaction(() -> {
			Device stored = em.find(Device.class, persisted.getId());
			mergeDeviceData(discovered, stored);
			mergeMonitors(discovered.getMonitors(), stored.getMonitors(), stored, null);
			removeMonitorsOfDroppedTypes(stored);
			mergeSubdevices(discovered, stored);
			return new DeviceMergeResult(stored);
		});
	}

	private void mergeDeviceData(Device discovered, Device stored) {
		if (discovered.getName() != null) {
			stored.setName(discovered.getName());
		}
		if (discovered.getDescription() != null) {
			stored.setDescription(discovered.getDescription());
		}
		if (discovered.getIpAddress() != null) {
			stored.setIpAddress(discovered.getIpAddress());
		}
		if (discovered.getVendorType() != null) {
			stored.setVendorType(managedVendor(discovered.getVendorType()));
		}
		if (discovered.getPrimaryPolicy() != null) {
			stored.setPrimaryPolicy(managedPolicy(discovered.getPrimaryPolicy()));
		}
		if (discovered.getSnmpPolicyList() != null) {
			for (SnmpPolicy policy : discovered.getSnmpPolicyList()) {
				SnmpPolicy managed = managedPolicy(policy);
				if (managed != null && !stored.getSnmpPolicyList().contains(managed)) {
					stored.getSnmpPolicyList().add(managed);
				}
			}
		}
		if (discovered.getDeviceTypes() != null && !discovered.getDeviceTypes().isEmpty()) {
			Set<DeviceType> types = new HashSet<>();
			for (DeviceType type : discovered.getDeviceTypes()) {
				DeviceType managed = type.getId() == null ? null : em.find(DeviceType.class, type.getId());
				if (managed != null) {
					types.add(managed);
				}
			}
			stored.getDeviceTypes().clear();
			stored.getDeviceTypes().addAll(types);
		}
		mergeResources(discovered.getResourceList(), stored.getResourceList(), stored, null);
	}

	/**
	 * Resources match by resource type and OID; matched ones take the new value, new ones are
	 * added, stored ones not rediscovered are dropped (only when something was discovered).
	 */
	private void mergeResources(List<Resource> discovered, List<Resource> stored, Device device, Subdevice subdevice) {
		if (discovered == null || discovered.isEmpty()) {
			return;
		}
		List<Resource> kept = new ArrayList<>();
		for (Resource found : discovered) {
			Resource match = null;
			for (Resource resource : stored) {
				if (!kept.contains(resource) && sameType(resource.getResourceType(), found.getResourceType())
						&& Objects.equals(resource.getOid(), found.getOid())) {
					match = resource;
					break;
				}
			}
			if (match != null) {
				match.setValueFromSnmp(found.getValue(), found.getDateLastChange() != null ? found.getDateLastChange() : new Date());
				kept.add(match);
			} else {
				Resource added = found;
				if (added.getId() != null) {
					added = new Resource();
					added.setOid(found.getOid());
					added.setValueFromSnmp(found.getValue(), found.getDateLastChange() != null ? found.getDateLastChange() : new Date());
					if (found.isHidden() != null) {
						added.setHidden(found.isHidden());
					}
				}
				added.setResourceType(managedResourceType(found.getResourceType()));
				added.setDevice(device);
				added.setSubdevice(subdevice);
				added.setMonitor(null);
				stored.add(added);
				kept.add(added);
			}
		}
		stored.retainAll(kept);
	}

	/**
	 * Monitors match by monitor type; the stored ones stay as they are, new ones are added.
	 */
	private void mergeMonitors(List<Monitor> discovered, List<Monitor> stored, Device device, Subdevice subdevice) {
		if (discovered == null) {
			return;
		}
		for (Monitor found : discovered) {
			boolean present = false;
			for (Monitor monitor : stored) {
				if (sameType(monitor.getMonitorType(), found.getMonitorType())) {
					present = true;
					break;
				}
			}
			if (present || found.getMonitorType() == null) {
				continue;
			}
			stored.add(newMonitor(found, device, subdevice));
		}
	}

	private Monitor newMonitor(Monitor found, Device device, Subdevice subdevice) {
		Monitor monitor = new Monitor();
		monitor.setMonitorType(em.find(MonitorType.class, found.getMonitorType().getId()));
		monitor.setDevice(device);
		monitor.setSubdevice(subdevice);
		monitor.setEnabled(found.getEnabled() == null || found.getEnabled());
		monitor.setCharted(found.getCharted());
		monitor.setState(found.getState());
		monitor.setDateCreated(found.getDateCreated() != null ? found.getDateCreated() : new Date());
		if (found.getMonitorGroups() != null) {
			for (MonitorGroup group : found.getMonitorGroups()) {
				MonitorGroup managed = group.getId() == null ? null : em.find(MonitorGroup.class, group.getId());
				if (managed != null) {
					monitor.getMonitorGroups().add(managed);
				}
			}
		}
		for (Resource r : found.getResources()) {
			Resource resource = new Resource();
			resource.setOid(r.getOid());
			resource.setResourceType(managedResourceType(r.getResourceType()));
			if (r.isHidden() != null) {
				resource.setHidden(r.isHidden());
			}
			if (r.getValue() != null) {
				resource.setValueFromSnmp(r.getValue(), r.getDateLastChange() != null ? r.getDateLastChange() : new Date());
			}
			resource.setMonitor(monitor);
			monitor.getResources().add(resource);
		}
		for (ResourceComposite c : found.getResourceComposites()) {
			ResourceComposite composite = new ResourceComposite();
			composite.setResourceCompositeType(c.getResourceCompositeType() == null || c.getResourceCompositeType().getId() == null
					? null : em.find(ResourceCompositeType.class, c.getResourceCompositeType().getId()));
			if (c.isHidden() != null) {
				composite.setHidden(c.isHidden());
			}
			composite.setValue(c.getValue());
			composite.setMonitor(monitor);
			monitor.getResourceComposites().add(composite);
		}
		return monitor;
	}

	private void removeMonitorsOfDroppedTypes(Device stored) {
		for (Monitor monitor : new ArrayList<>(stored.getMonitors())) {
			DeviceType owner = monitor.getMonitorType() == null ? null : monitor.getMonitorType().getDeviceType();
			if (owner != null && !stored.getDeviceTypes().contains(owner)) {
				monitor.getMonitorGroups().clear();
				stored.getMonitors().remove(monitor);
				em.remove(monitor);
			}
		}
	}

	private void mergeSubdevices(Device discovered, Device stored) {
		List<Subdevice> found = discovered.getSubdevices();
		if (found == null || found.isEmpty()) {
			return;
		}
		Map<Subdevice, Subdevice> counterpart = new IdentityHashMap<>();
		Set<Long> rediscoveredTypes = new HashSet<>();
		List<Subdevice> kept = new ArrayList<>();
		for (Subdevice sub : found) {
			if (sub.getSubdeviceType() == null) {
				continue;
			}
			rediscoveredTypes.add(sub.getSubdeviceType().getId());
			Subdevice match = null;
			for (Subdevice existing : stored.getSubdevices()) {
				if (!kept.contains(existing) && sameType(existing.getSubdeviceType(), sub.getSubdeviceType())
						&& Objects.equals(existing.getIndex(), sub.getIndex())) {
					match = existing;
					break;
				}
			}
			if (match == null) {
				match = new Subdevice();
				match.setIndex(sub.getIndex());
				match.setSubdeviceType(em.find(SubdeviceType.class, sub.getSubdeviceType().getId()));
				match.setDevice(stored);
				stored.getSubdevices().add(match);
			}
			match.setName(sub.getName());
			match.setDescription(sub.getDescription());
			match.setNetflowInterface(sub.getNetflowInterface());
			match.setUseSNMP(sub.isUseSNMP());
			if (sub.getIpAddressStringMap() != null) {
				match.getIpAddressStringMap().clear();
				match.getIpAddressStringMap().putAll(sub.getIpAddressStringMap());
			}
			mergeResources(sub.getResourceList(), match.getResourceList(), null, match);
			mergeMonitors(sub.getMonitors(), match.getMonitors(), null, match);
			counterpart.put(sub, match);
			kept.add(match);
		}
		for (Map.Entry<Subdevice, Subdevice> entry : counterpart.entrySet()) {
			Subdevice parent = entry.getKey().getParent();
			Subdevice storedParent = parent == null ? null : counterpart.get(parent);
			if (storedParent == null && parent != null && parent.getId() != null) {
				storedParent = em.find(Subdevice.class, parent.getId());
			}
			entry.getValue().setParent(storedParent);
		}
		for (Subdevice existing : new ArrayList<>(stored.getSubdevices())) {
			if (!kept.contains(existing) && existing.getSubdeviceType() != null
					&& rediscoveredTypes.contains(existing.getSubdeviceType().getId())) {
				for (Subdevice child : new ArrayList<>(existing.getChildren())) {
					child.setParent(null);
				}
				for (Monitor monitor : existing.getMonitors()) {
					monitor.getMonitorGroups().clear();
				}
				stored.getSubdevices().remove(existing);
				em.remove(existing);
			}
		}
	}

	// ---- helpers

	private boolean sameType(Object a, Object b) {
		if (a == null || b == null) {
			return a == b;
		}
		return a.equals(b);
	}

	private VendorType managedVendor(VendorType vendor) {
		if (vendor == null) {
			return null;
		}
		if (vendor.getId() != null) {
			return em.find(VendorType.class, vendor.getId());
		}
		List<VendorType> byOid = em.createQuery("SELECT v FROM VendorType v WHERE v.oid = :oid", VendorType.class)
				.setParameter("oid", vendor.getOid()).getResultList();
		if (!byOid.isEmpty()) {
			return byOid.get(0);
		}
		em.persist(vendor);
		return vendor;
	}

	private SnmpPolicy managedPolicy(SnmpPolicy policy) {
		return policy == null || policy.getId() == null ? null : em.find(SnmpPolicy.class, policy.getId());
	}

	private ResourceType managedResourceType(ResourceType type) {
		return type == null || type.getId() == null ? null : em.find(ResourceType.class, type.getId());
	}
}
