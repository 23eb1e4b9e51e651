/* Stand-in for the host application's TypeManager: the typology (device, subdevice, monitor and resource types, categories, value types, vendors). */
package rs.zendenix.icmynet.manager.device;

import java.util.List;

import rs.zendenix.icmynet.manager.core.IAbstractManager;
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

public interface TypeManager extends IAbstractManager {

	List<DeviceType> getAllDeviceTypes(boolean withoutInternal);

	List<DeviceType> getAllDeviceTypesWithCriterionTests();

	List<DeviceType> findDeviceTypesForParent(DeviceType parent);

	List<MonitorType> findMonitorTypeForDeviceType(DeviceType deviceType);

	List<MonitorType> findMonitorTypeForDeviceTypes(List<DeviceType> deviceTypes);

	List<MonitorType> findMonitorTypeForSubdeviceType(SubdeviceType subdeviceType);

	List<MonitorType> findAllMonitorTypes();

	SubdeviceType findSubdeviceTypeById(Long id);

	List<SubdeviceType> findAllSubdeviceTypes(boolean withChildren);

	List<SubdeviceType> findSubdeviceTypeForDeviceType(DeviceType deviceType);

	List<SubdeviceType> findSubdeviceTypesForSubdeviceCategory(SubdeviceCategory subdeviceCategory);

	SubdeviceType findSubdeviceTypeForDeviceTypeAndSubdeviceCategory(String deviceTypeName, String subdeviceCategoryName);

	List<ResourceType> findResourceTypesForDeviceType(String deviceTypeName);

	List<ResourceType> findResourceTypesForResourceCategories(List<ResourceCategory> resourceCategories);

	List<SubdeviceCategory> findAllSubdeviceCategories();

	List<SubdeviceCategory> findAllSubdeviceCategoriesWithoutInternal();

	List<ResourceCategory> findAllResourceCategories();

	List<ResourceCategory> findResourceCategoriesForSubdeviceCategory(SubdeviceCategory subdeviceCategory);

	List<ResourceCategory> findResourceCategoriesForParentSubdeviceCategories(Long subdeviceCategoryId, String deviceTypeIds);

	List<ResourceCategory> findResourceCategoriesForSubdeviceCategoryHavingResourceType(SubdeviceCategory subdeviceCategory);

	List<ValueType> findValueTypesForProperties();

	List<ValueType> findValueTypesForResources();

	VendorType findVendorTypeByOid(String oid);

	VendorType findVendorTypeByName(String name);

	List<VendorType> findAllVendorTypes();

	List<VendorType> findAllVendorTypesOnNetwork();

	List<VendorType> findVendorsBy(String name, String oid, int offset, int size, String orderBy, String direction);

	Long findVendorsCountBy(String name, String oid);

	boolean isDeviceTypePropertyUsed(DeviceTypeProperty property);

	boolean isResourceTypeUsed(ResourceType resourceType);

	boolean isResourceCompositeTypeUsed(ResourceCompositeType resourceCompositeType);

	void removeDeviceType(DeviceType deviceType);

	void removeSubdeviceType(SubdeviceType subdeviceType);

	void removeMonitorType(MonitorType monitorType);
}
