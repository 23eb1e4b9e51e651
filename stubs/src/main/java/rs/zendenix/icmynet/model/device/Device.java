/* Stand-in for the host application's model: a network device with its types, vendor, SNMP policies, subdevices, monitors, resources and properties. */
package rs.zendenix.icmynet.model.device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.*;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import org.apache.openjpa.persistence.Externalizer;
import org.apache.openjpa.persistence.Factory;
import org.apache.openjpa.persistence.Persistent;
import rs.zendenix.icmynet.common.address.IPAddress;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.model.typology.VendorType;
import rs.zendenix.icmynet.utility.CommonDisplayItem;

@Entity
@Table(name = "device", schema = "device")
public class Device implements Serializable, CommonDisplayItem {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id_device")
	private Long idDevice;

	@Column(name = "name")
	private String name;

	@Column(name = "description")
	private String description;

	@Persistent
	@Externalizer("toString")
	@Factory("rs.zendenix.icmynet.common.address.IPAddressFactory.createAddress")
	@Column(name = "ip_address")
	private IPAddress ipAddress;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "date_created")
	private Date dateCreated;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "id_vendor_type")
	private VendorType vendorType;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "id_primary_policy")
	private SnmpPolicy primaryPolicy;

	@ManyToMany(fetch = FetchType.EAGER)
	@JoinTable(name = "device_snmp_policy", schema = "device", joinColumns = @JoinColumn(name = "id_device"), inverseJoinColumns = @JoinColumn(name = "id_snmp_policy"))
	private List<SnmpPolicy> snmpPolicyList = new ArrayList<SnmpPolicy>();

	@ManyToMany(fetch = FetchType.EAGER)
	@JoinTable(name = "device_device_type", schema = "device", joinColumns = @JoinColumn(name = "id_device"), inverseJoinColumns = @JoinColumn(name = "id_device_type"))
	private Set<DeviceType> deviceTypes = new HashSet<DeviceType>();

	@ManyToMany(fetch = FetchType.EAGER)
	@JoinTable(name = "device_tag", schema = "device", joinColumns = @JoinColumn(name = "id_device"), inverseJoinColumns = @JoinColumn(name = "id_tag"))
	private Set<Tag> tags = new HashSet<Tag>();

	@OneToMany(mappedBy = "device", fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	@OrderBy("id")
	private List<Monitor> monitors = new ArrayList<Monitor>();

	@OneToMany(mappedBy = "device", fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	@OrderBy("id")
	private List<Subdevice> subdevices = new ArrayList<Subdevice>();

	@OneToMany(mappedBy = "device", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("id")
	private List<Resource> resourceList = new ArrayList<Resource>();

	@OneToMany(mappedBy = "device", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("id")
	private List<DeviceProperty> propertyList = new ArrayList<DeviceProperty>();

	public Device() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public IPAddress getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(IPAddress ipAddress) {
		this.ipAddress = ipAddress;
	}

	public Date getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public VendorType getVendorType() {
		return vendorType;
	}

	public void setVendorType(VendorType vendorType) {
		this.vendorType = vendorType;
	}

	public SnmpPolicy getPrimaryPolicy() {
		return primaryPolicy;
	}

	public void setPrimaryPolicy(SnmpPolicy primaryPolicy) {
		this.primaryPolicy = primaryPolicy;
	}

	public List<SnmpPolicy> getSnmpPolicyList() {
		return snmpPolicyList;
	}

	public void setSnmpPolicyList(List<SnmpPolicy> snmpPolicyList) {
		this.snmpPolicyList = snmpPolicyList;
	}

	public Set<DeviceType> getDeviceTypes() {
		return deviceTypes;
	}

	public void setDeviceTypes(Set<DeviceType> deviceTypes) {
		this.deviceTypes = deviceTypes;
	}

	public Set<Tag> getTags() {
		return tags;
	}

	public void setTags(Set<Tag> tags) {
		this.tags = tags;
	}

	public List<Monitor> getMonitors() {
		return monitors;
	}

	public void setMonitors(List<Monitor> monitors) {
		this.monitors = monitors;
	}

	public List<Subdevice> getSubdevices() {
		return subdevices;
	}

	public void setSubdevices(List<Subdevice> subdevices) {
		this.subdevices = subdevices;
	}

	public List<Resource> getResourceList() {
		return resourceList;
	}

	public void setResourceList(List<Resource> resourceList) {
		this.resourceList = resourceList;
	}

	public List<DeviceProperty> getPropertyList() {
		return propertyList;
	}

	public void setPropertyList(List<DeviceProperty> propertyList) {
		this.propertyList = propertyList;
	}

	/** Name part of the device type that marks NetFlow exporters. */
	public static final String EXPORTER_TYPE_NAME = "Exporter";

	public Long getId() {
		return idDevice;
	}

	public void setId(Long id) {
		this.idDevice = id;
	}

	@Override
	public String getDisplayText() {
		return name;
	}

	public void addDeviceType(DeviceType deviceType) {
		if (deviceTypes == null) {
			deviceTypes = new HashSet<DeviceType>();
		}
		deviceTypes.add(deviceType);
	}

	public void addSnmpPolicy(SnmpPolicy policy) {
		if (snmpPolicyList == null) {
			snmpPolicyList = new ArrayList<SnmpPolicy>();
		}
		if (!snmpPolicyList.contains(policy)) {
			snmpPolicyList.add(policy);
		}
	}

	/** The first of the device's SNMP policies, or null. */
	public SnmpPolicy getFirstPolicy() {
		return snmpPolicyList == null || snmpPolicyList.isEmpty() ? null : snmpPolicyList.get(0);
	}

	public void addMonitor(Monitor monitor) {
		monitor.setDevice(this);
		monitors.add(monitor);
	}

	/** The subdevices grouped by subdevice type (in subdevice order). */
	public Map<SubdeviceType, List<Subdevice>> getMapSubdeviceType() {
		Map<SubdeviceType, List<Subdevice>> map = new LinkedHashMap<SubdeviceType, List<Subdevice>>();
		if (subdevices != null) {
			for (Subdevice subdevice : subdevices) {
				List<Subdevice> list = map.get(subdevice.getSubdeviceType());
				if (list == null) {
					list = new ArrayList<Subdevice>();
					map.put(subdevice.getSubdeviceType(), list);
				}
				list.add(subdevice);
			}
		}
		return map;
	}

	/** Whether one of the device's types (or their parents) is an exporter type. */
	public boolean isDeviceTypeExporter() {
		if (deviceTypes != null) {
			for (DeviceType deviceType : deviceTypes) {
				for (DeviceType type = deviceType; type != null; type = type.getParent()) {
					if (type.getName() != null && type.getName().contains(EXPORTER_TYPE_NAME)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** Takes over the other device's id, inventory fields, types, tags and properties. */
	public void kopiraj(Device other) {
		this.idDevice = other.idDevice;
		this.name = other.name;
		this.description = other.description;
		this.ipAddress = other.ipAddress;
		this.dateCreated = other.dateCreated;
		this.vendorType = other.vendorType;
		this.primaryPolicy = other.primaryPolicy;
		this.snmpPolicyList = other.snmpPolicyList == null ? null : new ArrayList<SnmpPolicy>(other.snmpPolicyList);
		this.deviceTypes = other.deviceTypes == null ? null : new HashSet<DeviceType>(other.deviceTypes);
		this.tags = other.tags == null ? null : new HashSet<Tag>(other.tags);
		this.propertyList = other.propertyList == null ? null : new ArrayList<DeviceProperty>(other.propertyList);
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Device) || idDevice == null) {
			return false;
		}
		return idDevice.equals(((Device) obj).idDevice);
	}

	@Override
	public int hashCode() {
		return idDevice == null ? System.identityHashCode(this) : idDevice.hashCode();
	}

}
