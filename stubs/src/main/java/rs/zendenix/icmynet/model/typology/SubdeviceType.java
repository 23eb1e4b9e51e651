/* Stand-in for the host application's model: a subdevice category as used by a device type (e.g. the interfaces of network devices). */
package rs.zendenix.icmynet.model.typology;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.*;

@Entity
@Table(name = "subdevice_type", schema = "typology")
public class SubdeviceType implements Serializable, ResourceTypeInterface {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id_subdevice_type")
	private Long id;

	/** A category typed into the component editor is new and is stored with the type. */
	@ManyToOne(fetch = FetchType.EAGER, cascade = { CascadeType.PERSIST, CascadeType.MERGE })
	@JoinColumn(name = "id_subdevice_category")
	private SubdeviceCategory subdeviceCategory;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "id_device_type")
	private DeviceType deviceType;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "id_parent")
	private SubdeviceType parent;

	@OneToMany(mappedBy = "parent", fetch = FetchType.EAGER)
	@OrderBy("ordering")
	private List<SubdeviceType> children = new ArrayList<SubdeviceType>();

	@Column(name = "ordering")
	private Integer ordering;

	@Column(name = "oid_enumerator")
	private String oidEnumerator;

	@Column(name = "ind_system")
	private Boolean indSystem;

	@OneToMany(mappedBy = "subdeviceType", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("ordering")
	private List<MonitorType> monitorTypes = new ArrayList<MonitorType>();

	@OneToMany(mappedBy = "subdeviceType", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("ordering")
	private List<ResourceType> resourceTypes = new ArrayList<ResourceType>();

	@Transient
	private List<ResourceCompositeType> resourceCompositeTypes = new ArrayList<ResourceCompositeType>();

	/** Inherited from the parent types; filled on first use (the settings editors also set it). */
	@Transient
	private List<ResourceType> parentResourceTypes;

	/** Inherited from the parent types; filled on first use (the settings editors also set it). */
	@Transient
	private List<MonitorType> parentMonitorTypes;

	@Transient
	private boolean parentSubdeviceType;

	public SubdeviceType() {
	}

	public Long getId() {
		return id;
	}

	public SubdeviceCategory getSubdeviceCategory() {
		return subdeviceCategory;
	}

	public void setSubdeviceCategory(SubdeviceCategory subdeviceCategory) {
		this.subdeviceCategory = subdeviceCategory;
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public SubdeviceType getParent() {
		return parent;
	}

	public void setParent(SubdeviceType parent) {
		this.parent = parent;
	}

	public List<SubdeviceType> getChildren() {
		return children;
	}

	public Integer getOrdering() {
		return ordering;
	}

	public String getOidEnumerator() {
		return oidEnumerator;
	}

	public void setOidEnumerator(String oidEnumerator) {
		this.oidEnumerator = oidEnumerator;
	}

	public Boolean getIndSystem() {
		return indSystem;
	}

	public List<MonitorType> getMonitorTypes() {
		return monitorTypes;
	}

	public void setMonitorTypes(List<MonitorType> monitorTypes) {
		this.monitorTypes = monitorTypes;
	}

	public List<ResourceType> getResourceTypes() {
		return resourceTypes;
	}

	public void setResourceTypes(List<ResourceType> resourceTypes) {
		this.resourceTypes = resourceTypes;
	}

	public List<ResourceCompositeType> getResourceCompositeTypes() {
		return resourceCompositeTypes;
	}

	public boolean isParentSubdeviceType() {
		return parentSubdeviceType;
	}

	public void setParentSubdeviceType(boolean parentSubdeviceType) {
		this.parentSubdeviceType = parentSubdeviceType;
	}

	public static final String INTERFACE_CATEGORY = "Interface";
	public static final String QOS_CATEGORY_PREFIX = "QoS";

	public SubdeviceType(Integer ordering) {
		this.ordering = ordering == null ? 1 : ordering;
	}

	/** A copy sharing the other type's category, owner and type lists. */
	public SubdeviceType(SubdeviceType other) {
		this.id = other.id;
		this.subdeviceCategory = other.subdeviceCategory;
		this.deviceType = other.deviceType;
		this.parent = other.parent;
		this.children = other.children;
		this.ordering = other.ordering;
		this.oidEnumerator = other.oidEnumerator;
		this.indSystem = other.indSystem;
		this.monitorTypes = other.monitorTypes;
		this.resourceTypes = other.resourceTypes;
		this.resourceCompositeTypes = other.resourceCompositeTypes;
		this.parentResourceTypes = other.parentResourceTypes;
		this.parentMonitorTypes = other.parentMonitorTypes;
		this.parentSubdeviceType = other.parentSubdeviceType;
	}

	public void setOrdering(int ordering) {
		this.ordering = ordering;
	}

	public void addMonitorType(MonitorType monitorType) {
		monitorType.setSubdeviceType(this);
		monitorTypes.add(monitorType);
	}

	/** The same category's subdevice type on the nearest ancestor device type that has one. */
	private SubdeviceType inheritedType() {
		DeviceType ancestor = deviceType == null ? null : deviceType.getParent();
		while (ancestor != null) {
			if (ancestor.getSubdeviceTypes() != null) {
				for (SubdeviceType type : ancestor.getSubdeviceTypes()) {
					if (subdeviceCategory != null && subdeviceCategory.equals(type.getSubdeviceCategory())) {
						return type;
					}
				}
			}
			ancestor = ancestor.getParent();
		}
		return null;
	}

	@Override
	public List<ResourceType> getParentResourceTypes() {
		if (parentResourceTypes == null) {
			List<ResourceType> list = new ArrayList<ResourceType>();
			SubdeviceType inherited = inheritedType();
			if (inherited != null) {
				list.addAll(inherited.getParentResourceTypes());
				list.addAll(inherited.getResourceTypes());
			}
			parentResourceTypes = list;
		}
		return parentResourceTypes;
	}

	public void setParentResourceTypes(List<ResourceType> parentResourceTypes) {
		this.parentResourceTypes = parentResourceTypes;
	}

	public List<MonitorType> getParentMonitorTypes() {
		if (parentMonitorTypes == null) {
			List<MonitorType> list = new ArrayList<MonitorType>();
			SubdeviceType inherited = inheritedType();
			if (inherited != null) {
				list.addAll(inherited.getParentMonitorTypes());
				list.addAll(inherited.getMonitorTypes());
			}
			parentMonitorTypes = list;
		}
		return parentMonitorTypes;
	}

	public void setParentMonitorTypes(List<MonitorType> parentMonitorTypes) {
		this.parentMonitorTypes = parentMonitorTypes;
	}

	public boolean isInterface() {
		return subdeviceCategory != null && INTERFACE_CATEGORY.equals(subdeviceCategory.getName());
	}

	public boolean isQos() {
		return subdeviceCategory != null && subdeviceCategory.getName() != null
				&& subdeviceCategory.getName().startsWith(QOS_CATEGORY_PREFIX);
	}

	/** "Network Device > Cisco > Interface". */
	public String getParentBreadcrumb() {
		String category = subdeviceCategory == null ? "" : subdeviceCategory.getName();
		return deviceType == null ? category : deviceType.getParentBreadcrumb() + " > " + category;
	}

	@Override
	public String toString() {
		return subdeviceCategory == null ? "" : subdeviceCategory.getName();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof SubdeviceType) || id == null) {
			return false;
		}
		return id.equals(((SubdeviceType) obj).id);
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

}
