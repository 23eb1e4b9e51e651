/* Stand-in for the host application's model: a device type in the type tree (children inherit from their parent); its SNMP test decides which devices have it. */
package rs.zendenix.icmynet.model.typology;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.*;
import rs.zendenix.icmynet.model.filter.CompositeCriterion;

@Entity
@Table(name = "device_type", schema = "typology")
public class DeviceType implements Serializable, ResourceTypeInterface {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id_device_type")
	private Long idDeviceType;

	@Column(name = "name")
	private String name;

	@Column(name = "description")
	private String description;

	@Column(name = "ind_system")
	private Boolean indSystem;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "id_parent")
	private DeviceType parent;

	@OneToMany(mappedBy = "parent", fetch = FetchType.EAGER)
	@OrderBy("name")
	private List<DeviceType> children = new ArrayList<DeviceType>();

	/** The SNMP test (a criterion over OID values); null for none. */
	@Lob
	@Column(name = "test")
	private CompositeCriterion test;

	@OneToMany(mappedBy = "deviceType", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("ordering")
	private List<SubdeviceType> subdeviceTypes = new ArrayList<SubdeviceType>();

	@OneToMany(mappedBy = "deviceType", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("ordering")
	private List<MonitorType> monitorTypes = new ArrayList<MonitorType>();

	@OneToMany(mappedBy = "deviceType", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("ordering")
	private List<ResourceType> resourceTypes = new ArrayList<ResourceType>();

	@Transient
	private List<ResourceCompositeType> resourceCompositeTypes = new ArrayList<ResourceCompositeType>();

	@OneToMany(mappedBy = "deviceType", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("ordering")
	private List<DeviceTypeProperty> properties = new ArrayList<DeviceTypeProperty>();

	/** Inherited from the parent types; filled on first use (the settings editors also set it). */
	@Transient
	private List<ResourceType> parentResourceTypes;

	/** Inherited from the parent types; filled on first use (the settings editors also set it). */
	@Transient
	private List<DeviceTypeProperty> parentProperties;

	/** Inherited from the parent types; filled on first use (the settings editors also set it). */
	@Transient
	private List<MonitorType> parentMonitorTypes;

	/** Inherited from the parent types; filled on first use (the settings editors also set it). */
	@Transient
	private List<SubdeviceType> parentSubdeviceTypes;

	public DeviceType() {
	}

	public Long getIdDeviceType() {
		return idDeviceType;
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

	public Boolean getIndSystem() {
		return indSystem;
	}

	public DeviceType getParent() {
		return parent;
	}

	public void setParent(DeviceType parent) {
		this.parent = parent;
	}

	public List<DeviceType> getChildren() {
		return children;
	}

	public CompositeCriterion getTest() {
		return test;
	}

	public void setTest(CompositeCriterion test) {
		this.test = test;
	}

	public List<SubdeviceType> getSubdeviceTypes() {
		return subdeviceTypes;
	}

	public List<MonitorType> getMonitorTypes() {
		return monitorTypes;
	}

	public List<ResourceType> getResourceTypes() {
		return resourceTypes;
	}

	public List<ResourceCompositeType> getResourceCompositeTypes() {
		return resourceCompositeTypes;
	}

	public List<DeviceTypeProperty> getProperties() {
		return properties;
	}

	/** Id of the root type "Network Device" (a row of the schema file). */
	public static final Long NETWORK_DEVICE_TYPE = 1L;

	public Long getId() {
		return idDeviceType;
	}

	public void addSubdeviceType(SubdeviceType subdeviceType) {
		subdeviceType.setDeviceType(this);
		subdeviceTypes.add(subdeviceType);
	}

	public void addMonitorType(MonitorType monitorType) {
		monitorType.setDeviceType(this);
		monitorTypes.add(monitorType);
	}

	public void addProperty(DeviceTypeProperty property) {
		property.setDeviceType(this);
	}

	/** Subdevice types that are not the child of another subdevice type. */
	public List<SubdeviceType> getFirstOrderSubdeviceTypes() {
		List<SubdeviceType> list = new ArrayList<SubdeviceType>();
		for (SubdeviceType subdeviceType : subdeviceTypes) {
			if (subdeviceType.getParent() == null) {
				list.add(subdeviceType);
			}
		}
		return list;
	}

	public List<ResourceType> getParentResourceTypes() {
		if (parentResourceTypes == null) {
			List<ResourceType> list = new ArrayList<ResourceType>();
			if (parent != null) {
				list.addAll(parent.getParentResourceTypes());
				list.addAll(parent.getResourceTypes());
			}
			parentResourceTypes = list;
		}
		return parentResourceTypes;
	}

	public void setParentResourceTypes(List<ResourceType> parentResourceTypes) {
		this.parentResourceTypes = parentResourceTypes;
	}

	public List<DeviceTypeProperty> getParentProperties() {
		if (parentProperties == null) {
			List<DeviceTypeProperty> list = new ArrayList<DeviceTypeProperty>();
			if (parent != null) {
				list.addAll(parent.getParentProperties());
				list.addAll(parent.getProperties());
			}
			parentProperties = list;
		}
		return parentProperties;
	}

	public void setParentProperties(List<DeviceTypeProperty> parentProperties) {
		this.parentProperties = parentProperties;
	}

	public List<MonitorType> getParentMonitorTypes() {
		if (parentMonitorTypes == null) {
			List<MonitorType> list = new ArrayList<MonitorType>();
			if (parent != null) {
				list.addAll(parent.getParentMonitorTypes());
				list.addAll(parent.getMonitorTypes());
			}
			parentMonitorTypes = list;
		}
		return parentMonitorTypes;
	}

	public void setParentMonitorTypes(List<MonitorType> parentMonitorTypes) {
		this.parentMonitorTypes = parentMonitorTypes;
	}

	public List<SubdeviceType> getParentSubdeviceTypes() {
		if (parentSubdeviceTypes == null) {
			List<SubdeviceType> list = new ArrayList<SubdeviceType>();
			if (parent != null) {
				list.addAll(parent.getParentSubdeviceTypes());
				list.addAll(parent.getSubdeviceTypes());
			}
			parentSubdeviceTypes = list;
		}
		return parentSubdeviceTypes;
	}

	public void setParentSubdeviceTypes(List<SubdeviceType> parentSubdeviceTypes) {
		this.parentSubdeviceTypes = parentSubdeviceTypes;
	}

	/** The names from the root type down to this one: "Network Device > Cisco > Router". */
	public String getParentBreadcrumb() {
		return parent == null ? String.valueOf(name) : parent.getParentBreadcrumb() + " > " + name;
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
		if (!(obj instanceof DeviceType) || idDeviceType == null) {
			return false;
		}
		return idDeviceType.equals(((DeviceType) obj).idDeviceType);
	}

	@Override
	public int hashCode() {
		return idDeviceType == null ? System.identityHashCode(this) : idDeviceType.hashCode();
	}

}
