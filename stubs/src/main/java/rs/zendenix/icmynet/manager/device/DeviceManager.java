/* Stand-in for the host application's DeviceManager: devices, subdevices, SNMP policies and ignored subnets. */
package rs.zendenix.icmynet.manager.device;

import java.util.List;
import java.util.Set;

import rs.zendenix.icmynet.common.address.IPAddress;
import rs.zendenix.icmynet.manager.core.IAbstractManager;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.DeviceProperty;
import rs.zendenix.icmynet.model.device.IgnoredSubnet;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.device.Tag;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.SubdeviceCategory;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.model.typology.VendorType;

public interface DeviceManager extends IAbstractManager {

	void setUseNativeSql(boolean useNativeSql);

	List<SnmpPolicy> findAllPolicies();

	Device findDeviceByAddress(IPAddress address);

	Device findDeviceById(Long id);

	Subdevice findSubdeviceById(Long id);

	List<Device> findAllDevicesOnNetwork();

	List<Device> findAllDevicesOnNetworkWithSubdevices();

	List<Device> findAllDevicesFromInventory();

	List<Device> findDevicesByVendorType(VendorType vendorType);

	List<Device> findDevicesOnNetworkByDeviceType(DeviceType deviceType);

	List<Device> findDevicesOnNetworkByTag(Tag tag);

	List<Device> findDevicesOnNetworkByVendorType(VendorType vendorType);

	List<Device> findDevicesOnNetworkWithoutTag();

	List<Device> findDevicesOnNetworkWithoutVendor();

	List<Subdevice> findSubdevicesForDevice(Device device);

	List<Subdevice> findSubdevicesForDeviceWithoutParent(Device device);

	List<Subdevice> findSubdevicesForDeviceWithoutParentAndSubdeviceCategory(Device device, SubdeviceCategory category);

	List<Subdevice> findSubdevicesForSubdevice(Subdevice subdevice);

	List<Subdevice> findSubdevicesForSubdeviceType(SubdeviceType subdeviceType);

	Device mergeDevices(Device discovered, Device persisted);

	DeviceMergeResult fullMergeDevices(Device discovered, Device persisted);

	Device saveDeviceWithProperties(Device device, List<DeviceProperty> properties);

	void saveDeviceTags(Device device, Set<Tag> tags);

	IPAddress calculateIpAddresses(String ipAddress);

	void addIgnoredSubnet(IgnoredSubnet subnet);

	void removeIgnoredSubnet(IgnoredSubnet subnet);

	List<IgnoredSubnet> findAllIgnoredSubnets();
}
