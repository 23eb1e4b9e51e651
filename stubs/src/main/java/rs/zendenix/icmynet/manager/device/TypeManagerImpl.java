/* Stand-in for the host application's TypeManagerImpl: the typology over JPQL. */
package rs.zendenix.icmynet.manager.device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.TypedQuery;

import rs.zendenix.icmynet.manager.core.AbstractManager;
import rs.zendenix.icmynet.model.exception.EntityInUseException;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.DeviceTypeProperty;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.model.typology.ResourceCategory;
import rs.zendenix.icmynet.model.typology.ResourceCompositeType;
import rs.zendenix.icmynet.model.typology.ResourceType;
import rs.zendenix.icmynet.model.typology.SubdeviceCategory;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.model.typology.ValueType;
import rs.zendenix.icmynet.model.typology.VendorType;

public class TypeManagerImpl extends AbstractManager implements TypeManager {

	/** Value types a device property may have. */
	private static final List<Long> PROPERTY_VALUE_TYPES = Arrays.asList(ValueType.STRING, ValueType.INT32,
			ValueType.INT64, ValueType.DATE);

	/**
	 * Types arrive from the client as copies referring to stored entities (value types, parents,
	 * categories), so new and known ones alike are merged; the managed instance is returned.
	 */
	@Override
	public <T> T storeEntity(T entity) {
		return inTransaction(() -> {
			if (entity instanceof SubdeviceType) {
				keepStoredCategory((SubdeviceType) entity);
			}
			return entity == null ? null : em.merge(entity);
		});
	}

	/**
	 * The component editor sends a category it has not picked as a new one; one that names the type's
	 * stored category, or another stored one, is that category, so no second row of the name is stored.
	 */
	private void keepStoredCategory(SubdeviceType type) {
		SubdeviceCategory category = type.getSubdeviceCategory();
		if (category == null || category.getId() != null) {
			return;
		}
		SubdeviceType stored = type.getId() == null ? null : em.find(SubdeviceType.class, type.getId());
		if (stored != null && stored.getSubdeviceCategory() != null
				&& stored.getSubdeviceCategory().getName().equals(category.getName())) {
			type.setSubdeviceCategory(stored.getSubdeviceCategory());
			return;
		}
		List<SubdeviceCategory> named = em.createQuery("SELECT c FROM SubdeviceCategory c WHERE c.name = :name ORDER BY c.id",
				SubdeviceCategory.class).setParameter("name", category.getName()).getResultList();
		if (!named.isEmpty()) {
			type.setSubdeviceCategory(named.get(0));
		}
	}

	// ---- device types

	/**
	 * All device types by name; withoutInternal leaves out the system's internal types (flagged
	 * ind_system, apart from the root "Network Device").
	 */
	@Override
	public List<DeviceType> getAllDeviceTypes(boolean withoutInternal) {
		if (withoutInternal) {
			return em.createQuery("SELECT t FROM DeviceType t WHERE t.indSystem IS NULL OR t.indSystem = FALSE"
					+ " OR t.idDeviceType = :root ORDER BY t.name", DeviceType.class)
					.setParameter("root", DeviceType.NETWORK_DEVICE_TYPE).getResultList();
		}
		return em.createQuery("SELECT t FROM DeviceType t ORDER BY t.name", DeviceType.class).getResultList();
	}

	@Override
	public List<DeviceType> getAllDeviceTypesWithCriterionTests() {
		List<DeviceType> result = new ArrayList<>();
		for (DeviceType type : em.createQuery("SELECT t FROM DeviceType t ORDER BY t.idDeviceType", DeviceType.class)
				.getResultList()) {
			if (type.getTest() != null) {
				result.add(type);
			}
		}
		return result;
	}

	/**
	 * The children of a type by name; the root types for null.
	 */
	@Override
	public List<DeviceType> findDeviceTypesForParent(DeviceType parent) {
		if (parent == null) {
			return em.createQuery("SELECT t FROM DeviceType t WHERE t.parent IS NULL ORDER BY t.name", DeviceType.class)
					.getResultList();
		}
		return em.createQuery("SELECT t FROM DeviceType t WHERE t.parent.idDeviceType = :id ORDER BY t.name",
				DeviceType.class).setParameter("id", parent.getId()).getResultList();
	}

	// ---- monitor types

	/**
	 * The monitor types defined on the device type itself.
	 */
	@Override
	public List<MonitorType> findMonitorTypeForDeviceType(DeviceType deviceType) {
		return em.createQuery("SELECT m FROM MonitorType m WHERE m.deviceType.idDeviceType = :id ORDER BY m.ordering, m.id",
				MonitorType.class).setParameter("id", deviceType.getId()).getResultList();
	}

	@Override
	public List<MonitorType> findMonitorTypeForDeviceTypes(List<DeviceType> deviceTypes) {
		List<Long> ids = new ArrayList<>();
		for (DeviceType type : deviceTypes) {
			ids.add(type.getId());
		}
		if (ids.isEmpty()) {
			return new ArrayList<>();
		}
		return em.createQuery("SELECT m FROM MonitorType m WHERE m.deviceType.idDeviceType IN :ids ORDER BY m.ordering, m.id",
				MonitorType.class).setParameter("ids", ids).getResultList();
	}

	@Override
	public List<MonitorType> findMonitorTypeForSubdeviceType(SubdeviceType subdeviceType) {
		return em.createQuery("SELECT m FROM MonitorType m WHERE m.subdeviceType.id = :id ORDER BY m.ordering, m.id",
				MonitorType.class).setParameter("id", subdeviceType.getId()).getResultList();
	}

	@Override
	public List<MonitorType> findAllMonitorTypes() {
		return em.createQuery("SELECT m FROM MonitorType m ORDER BY m.name, m.id", MonitorType.class).getResultList();
	}

	// ---- subdevice types

	@Override
	public SubdeviceType findSubdeviceTypeById(Long id) {
		return id == null ? null : em.find(SubdeviceType.class, id);
	}

	/**
	 * All subdevice types (withChildren) or only those without a parent type.
	 */
	@Override
	public List<SubdeviceType> findAllSubdeviceTypes(boolean withChildren) {
		if (withChildren) {
			return em.createQuery("SELECT s FROM SubdeviceType s ORDER BY s.ordering, s.id", SubdeviceType.class)
					.getResultList();
		}
		return em.createQuery("SELECT s FROM SubdeviceType s WHERE s.parent IS NULL ORDER BY s.ordering, s.id",
				SubdeviceType.class).getResultList();
	}

	@Override
	public List<SubdeviceType> findSubdeviceTypeForDeviceType(DeviceType deviceType) {
		return em.createQuery("SELECT s FROM SubdeviceType s WHERE s.deviceType.idDeviceType = :id ORDER BY s.ordering, s.id",
				SubdeviceType.class).setParameter("id", deviceType.getId()).getResultList();
	}

	@Override
	public List<SubdeviceType> findSubdeviceTypesForSubdeviceCategory(SubdeviceCategory subdeviceCategory) {
		return em.createQuery("SELECT s FROM SubdeviceType s WHERE s.subdeviceCategory.id = :id ORDER BY s.ordering, s.id",
				SubdeviceType.class).setParameter("id", subdeviceCategory.getId()).getResultList();
	}

	/**
	 * The subdevice type of this category under the device type of this name, or null.
	 */
	@Override
	public SubdeviceType findSubdeviceTypeForDeviceTypeAndSubdeviceCategory(String deviceTypeName, String subdeviceCategoryName) {
		List<SubdeviceType> types = em.createQuery("SELECT s FROM SubdeviceType s WHERE s.deviceType.name = :type"
				+ " AND s.subdeviceCategory.name = :category ORDER BY s.id", SubdeviceType.class)
				.setParameter("type", deviceTypeName).setParameter("category", subdeviceCategoryName).getResultList();
		return types.isEmpty() ? null : types.get(0);
	}

	// ---- resource types

	/**
	 * The resource types defined on the device type of this name.
	 */
	@Override
	public List<ResourceType> findResourceTypesForDeviceType(String deviceTypeName) {
		return em.createQuery("SELECT r FROM ResourceType r WHERE r.deviceType.name = :name ORDER BY r.ordering, r.id",
				ResourceType.class).setParameter("name", deviceTypeName).getResultList();
	}

	@Override
	public List<ResourceType> findResourceTypesForResourceCategories(List<ResourceCategory> resourceCategories) {
		List<Integer> ids = new ArrayList<>();
		for (ResourceCategory category : resourceCategories) {
			if (category != null && category.getId() != null) {
				ids.add(category.getId());
			}
		}
		if (ids.isEmpty()) {
			return new ArrayList<>();
		}
		return em.createQuery("SELECT r FROM ResourceType r WHERE r.resourceCategory.id IN :ids ORDER BY r.ordering, r.id",
				ResourceType.class).setParameter("ids", ids).getResultList();
	}

	// ---- categories

	@Override
	public List<SubdeviceCategory> findAllSubdeviceCategories() {
		return em.createQuery("SELECT c FROM SubdeviceCategory c ORDER BY c.name", SubdeviceCategory.class).getResultList();
	}

	/**
	 * The categories not flagged as the system's own (ind_system).
	 */
	@Override
	public List<SubdeviceCategory> findAllSubdeviceCategoriesWithoutInternal() {
		return em.createQuery("SELECT c FROM SubdeviceCategory c WHERE c.indSystem IS NULL OR c.indSystem = FALSE ORDER BY c.name",
				SubdeviceCategory.class).getResultList();
	}

	@Override
	public List<ResourceCategory> findAllResourceCategories() {
		return em.createQuery("SELECT c FROM ResourceCategory c ORDER BY c.name", ResourceCategory.class).getResultList();
	}

	/**
	 * The resource categories a subdevice category owns; for null, those owned by none.
	 */
	@Override
	public List<ResourceCategory> findResourceCategoriesForSubdeviceCategory(SubdeviceCategory subdeviceCategory) {
		if (subdeviceCategory == null || subdeviceCategory.getId() == null) {
			return em.createQuery("SELECT c FROM ResourceCategory c WHERE c.owner IS NULL ORDER BY c.name",
					ResourceCategory.class).getResultList();
		}
		return em.createQuery("SELECT c FROM ResourceCategory c WHERE c.owner.id = :id ORDER BY c.name",
				ResourceCategory.class).setParameter("id", subdeviceCategory.getId()).getResultList();
	}

	/**
	 * The resource categories of resource types that subdevice types of this category define under
	 * the given device types (ids separated by commas; all device types when empty).
	 */
	@Override
	public List<ResourceCategory> findResourceCategoriesForParentSubdeviceCategories(Long subdeviceCategoryId,
			String deviceTypeIds) {
		List<Long> ids = new ArrayList<>();
		if (deviceTypeIds != null) {
			for (String id : deviceTypeIds.split(",")) {
				if (!id.trim().isEmpty()) {
					ids.add(Long.valueOf(id.trim()));
				}
			}
		}
		TypedQuery<ResourceCategory> query;
		if (ids.isEmpty()) {
			query = em.createQuery("SELECT DISTINCT c FROM ResourceType r JOIN r.resourceCategory c"
					+ " WHERE r.subdeviceType.subdeviceCategory.id = :category", ResourceCategory.class);
		} else {
			query = em.createQuery("SELECT DISTINCT c FROM ResourceType r JOIN r.resourceCategory c"
					+ " WHERE r.subdeviceType.subdeviceCategory.id = :category AND r.subdeviceType.deviceType.idDeviceType IN :types",
					ResourceCategory.class).setParameter("types", ids);
		}
		List<ResourceCategory> categories = new ArrayList<>(query.setParameter("category", subdeviceCategoryId).getResultList());
		categories.sort((a, b) -> String.valueOf(a.getName()).compareTo(String.valueOf(b.getName())));
		return categories;
	}

	/**
	 * The resource categories used by resource types of this category's subdevice types.
	 */
	@Override
	public List<ResourceCategory> findResourceCategoriesForSubdeviceCategoryHavingResourceType(SubdeviceCategory subdeviceCategory) {
		return findResourceCategoriesForParentSubdeviceCategories(subdeviceCategory.getId(), null);
	}

	// ---- value types

	@Override
	public List<ValueType> findValueTypesForProperties() {
		return em.createQuery("SELECT v FROM ValueType v WHERE v.id IN :ids ORDER BY v.id", ValueType.class)
				.setParameter("ids", PROPERTY_VALUE_TYPES).getResultList();
	}

	@Override
	public List<ValueType> findValueTypesForResources() {
		return em.createQuery("SELECT v FROM ValueType v ORDER BY v.id", ValueType.class).getResultList();
	}

	// ---- vendors

	@Override
	public VendorType findVendorTypeByOid(String oid) {
		List<VendorType> vendors = em.createQuery("SELECT v FROM VendorType v WHERE v.oid = :oid ORDER BY v.idVendorType",
				VendorType.class).setParameter("oid", oid).getResultList();
		return vendors.isEmpty() ? null : vendors.get(0);
	}

	@Override
	public VendorType findVendorTypeByName(String name) {
		List<VendorType> vendors = em.createQuery("SELECT v FROM VendorType v WHERE v.name = :name ORDER BY v.idVendorType",
				VendorType.class).setParameter("name", name).getResultList();
		return vendors.isEmpty() ? null : vendors.get(0);
	}

	@Override
	public List<VendorType> findAllVendorTypes() {
		return em.createQuery("SELECT v FROM VendorType v ORDER BY v.name", VendorType.class).getResultList();
	}

	/**
	 * The vendors of devices on the network (with an IP address).
	 */
	@Override
	public List<VendorType> findAllVendorTypesOnNetwork() {
		return em.createQuery("SELECT DISTINCT v FROM Device d JOIN d.vendorType v WHERE d.ipAddress IS NOT NULL ORDER BY v.name",
				VendorType.class).getResultList();
	}

	/**
	 * A page of the vendors whose name and OID contain the filters (case-insensitive; null: no
	 * filter), ordered by name, oid or indSystem (direction ASCENDING / DESCENDING).
	 */
	@Override
	public List<VendorType> findVendorsBy(String name, String oid, int offset, int size, String orderBy, String direction) {
		String column = "name";
		if ("oid".equals(orderBy) || "indSystem".equals(orderBy)) {
			column = orderBy;
		}
		String order = "DESCENDING".equalsIgnoreCase(direction) || "DESC".equalsIgnoreCase(direction) ? "DESC" : "ASC";
		TypedQuery<VendorType> query = em.createQuery("SELECT v FROM VendorType v" + vendorFilter(name, oid)
				+ " ORDER BY v." + column + " " + order + ", v.idVendorType", VendorType.class);
		bindVendorFilter(query, name, oid);
		if (offset > 0) {
			query.setFirstResult(offset);
		}
		if (size > 0) {
			query.setMaxResults(size);
		}
		return query.getResultList();
	}

	@Override
	public Long findVendorsCountBy(String name, String oid) {
		TypedQuery<Long> query = em.createQuery("SELECT COUNT(v) FROM VendorType v" + vendorFilter(name, oid), Long.class);
		bindVendorFilter(query, name, oid);
		return query.getSingleResult();
	}

	private static String vendorFilter(String name, String oid) {
		List<String> conditions = new ArrayList<>();
		if (name != null && !name.isEmpty()) {
			conditions.add("LOWER(v.name) LIKE :name");
		}
		if (oid != null && !oid.isEmpty()) {
			conditions.add("LOWER(v.oid) LIKE :oid");
		}
		return conditions.isEmpty() ? "" : " WHERE " + String.join(" AND ", conditions);
	}

	private static void bindVendorFilter(TypedQuery<?> query, String name, String oid) {
		if (name != null && !name.isEmpty()) {
			query.setParameter("name", "%" + name.toLowerCase() + "%");
		}
		if (oid != null && !oid.isEmpty()) {
			query.setParameter("oid", "%" + oid.toLowerCase() + "%");
		}
	}

	// ---- usage

	@Override
	public boolean isDeviceTypePropertyUsed(DeviceTypeProperty property) {
		if (property == null || property.getId() == null) {
			return false;
		}
		return em.createQuery("SELECT COUNT(p) FROM DeviceProperty p WHERE p.propertyType.id = :id", Long.class)
				.setParameter("id", property.getId()).getSingleResult() > 0;
	}

	@Override
	public boolean isResourceTypeUsed(ResourceType resourceType) {
		if (resourceType == null || resourceType.getId() == null) {
			return false;
		}
		return em.createQuery("SELECT COUNT(r) FROM Resource r WHERE r.resourceType.id = :id", Long.class)
				.setParameter("id", resourceType.getId()).getSingleResult() > 0;
	}

	@Override
	public boolean isResourceCompositeTypeUsed(ResourceCompositeType resourceCompositeType) {
		if (resourceCompositeType == null || resourceCompositeType.getId() == null) {
			return false;
		}
		return em.createQuery("SELECT COUNT(r) FROM ResourceComposite r WHERE r.resourceCompositeType.id = :id", Long.class)
				.setParameter("id", resourceCompositeType.getId()).getSingleResult() > 0;
	}

	// ---- removal

	/**
	 * Removes a device type with its own subdevice, monitor and resource types; refused
	 * (EntityInUseException) while devices have it or it has child types.
	 */
	@Override
	public void removeDeviceType(DeviceType deviceType) {
		runInTransaction(() -> {
			DeviceType stored = em.find(DeviceType.class, deviceType.getId());
			if (stored == null) {
				return;
			}
			long devices = em.createQuery("SELECT COUNT(d) FROM Device d JOIN d.deviceTypes t WHERE t.idDeviceType = :id",
					Long.class).setParameter("id", stored.getId()).getSingleResult();
			if (devices > 0) {
				throw new EntityInUseException("Device type \"" + stored.getName() + "\" is used by " + devices + " device(s).");
			}
			if (!findDeviceTypesForParent(stored).isEmpty()) {
				throw new EntityInUseException("Device type \"" + stored.getName() + "\" has child device types.");
			}
			for (SubdeviceType subdeviceType : new ArrayList<>(stored.getSubdeviceTypes())) {
				checkSubdeviceTypeUnused(subdeviceType);
			}
			for (MonitorType monitorType : new ArrayList<>(stored.getMonitorTypes())) {
				checkMonitorTypeUnused(monitorType);
			}
			if (stored.getParent() != null) {
				stored.getParent().getChildren().remove(stored);
			}
			em.remove(stored);
		});
	}

	/**
	 * Removes a subdevice type with its monitor and resource types; refused (EntityInUseException)
	 * while subdevices have it.
	 */
	@Override
	public void removeSubdeviceType(SubdeviceType subdeviceType) {
		runInTransaction(() -> {
			SubdeviceType stored = em.find(SubdeviceType.class, subdeviceType.getId());
			if (stored == null) {
				return;
			}
			checkSubdeviceTypeUnused(stored);
			if (stored.getDeviceType() != null) {
				stored.getDeviceType().getSubdeviceTypes().remove(stored);
			}
			if (stored.getParent() != null) {
				stored.getParent().getChildren().remove(stored);
			}
			em.remove(stored);
		});
	}

	/**
	 * Removes a monitor type with its resource and composite types and alarms; refused
	 * (EntityInUseException) while monitors have it.
	 */
	@Override
	public void removeMonitorType(MonitorType monitorType) {
		runInTransaction(() -> {
			MonitorType stored = em.find(MonitorType.class, monitorType.getId());
			if (stored == null) {
				return;
			}
			checkMonitorTypeUnused(stored);
			if (stored.getAlarms() != null) {
				for (Object alarm : new ArrayList<>(stored.getAlarms())) {
					em.remove(alarm);
				}
				stored.getAlarms().clear();
			}
			if (stored.getDeviceType() != null) {
				stored.getDeviceType().getMonitorTypes().remove(stored);
			}
			if (stored.getSubdeviceType() != null) {
				stored.getSubdeviceType().getMonitorTypes().remove(stored);
			}
			em.remove(stored);
		});
	}

	private void checkSubdeviceTypeUnused(SubdeviceType subdeviceType) {
		long subdevices = em.createQuery("SELECT COUNT(s) FROM Subdevice s WHERE s.subdeviceType.id = :id", Long.class)
				.setParameter("id", subdeviceType.getId()).getSingleResult();
		if (subdevices > 0) {
			throw new EntityInUseException("Component \"" + subdeviceType.getSubdeviceCategory() + "\" is used by "
					+ subdevices + " component(s).");
		}
		for (SubdeviceType child : subdeviceType.getChildren()) {
			checkSubdeviceTypeUnused(child);
		}
		for (MonitorType monitorType : subdeviceType.getMonitorTypes()) {
			checkMonitorTypeUnused(monitorType);
		}
	}

	private void checkMonitorTypeUnused(MonitorType monitorType) {
		long monitors = em.createQuery("SELECT COUNT(m) FROM Monitor m WHERE m.monitorType.id = :id", Long.class)
				.setParameter("id", monitorType.getId()).getSingleResult();
		if (monitors > 0) {
			throw new EntityInUseException("Monitor type \"" + monitorType.getName() + "\" is used by " + monitors
					+ " monitor(s).");
		}
	}
}
