/* Stand-in for the host application's model: what plain (SNMP/script) and composite resource types share. */
package rs.zendenix.icmynet.model.typology;

import java.io.Serializable;
import javax.persistence.*;

@MappedSuperclass
public abstract class ResourceTypeCommon implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "name")
	private String name;

	@Column(name = "unit")
	private String unit;

	@Column(name = "description")
	private String description;

	@Column(name = "ordering")
	private Integer ordering;

	@Column(name = "hidden")
	private Boolean hidden;

	@Column(name = "ind_system")
	private Boolean indSystem;

	/** The resource type dialog makes a new category, which is stored with the type. */
	@ManyToOne(fetch = FetchType.EAGER, cascade = { CascadeType.PERSIST, CascadeType.MERGE })
	@JoinColumn(name = "id_resource_category")
	private ResourceCategory resourceCategory;

	@Transient
	private boolean parentResourceType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getOrdering() {
		return ordering;
	}

	public Boolean getIndSystem() {
		return indSystem;
	}

	public ResourceCategory getResourceCategory() {
		return resourceCategory;
	}

	public void setResourceCategory(ResourceCategory resourceCategory) {
		this.resourceCategory = resourceCategory;
	}

	public boolean isParentResourceType() {
		return parentResourceType;
	}

	public void setParentResourceType(boolean parentResourceType) {
		this.parentResourceType = parentResourceType;
	}

	public void setOrdering(int ordering) {
		this.ordering = ordering;
	}

	public boolean isHidden() {
		return Boolean.TRUE.equals(hidden);
	}

	public void setHidden(Boolean hidden) {
		this.hidden = hidden;
	}

	/** Where the type is defined: the owning device, subdevice or monitor type. */
	public abstract String getDefinedAt();

	/** The OID prefix of a plain type, the expression of a composite one. */
	public abstract String getExpressionStr();

	protected void copyCommon(ResourceTypeCommon other) {
		this.name = other.name;
		this.unit = other.unit;
		this.description = other.description;
		this.ordering = other.ordering;
		this.hidden = other.hidden;
		this.indSystem = other.indSystem;
		this.resourceCategory = other.resourceCategory;
		this.parentResourceType = other.parentResourceType;
	}

	protected static String ownerName(DeviceType deviceType, SubdeviceType subdeviceType, MonitorType monitorType) {
		if (monitorType != null) {
			return monitorType.getName();
		}
		if (subdeviceType != null) {
			return subdeviceType.getParentBreadcrumb();
		}
		if (deviceType != null) {
			return deviceType.getParentBreadcrumb();
		}
		return null;
	}

	@Override
	public String toString() {
		return name;
	}

}
