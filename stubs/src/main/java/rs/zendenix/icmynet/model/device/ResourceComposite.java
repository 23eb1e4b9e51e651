/* Stand-in for the host application's model: the value of a composite resource type, computed from the other resources of its monitor. */
package rs.zendenix.icmynet.model.device;

import javax.persistence.*;
import rs.zendenix.icmynet.model.typology.ResourceCompositeType;

@Entity
@Table(name = "resource_composite", schema = "device")
public class ResourceComposite extends ResourceCommon {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id_resource_composite")
	private Long id;

	@Column(name = "hidden")
	private Boolean hidden;

	@Column(name = "value")
	private Double value;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "id_resource_composite_type")
	private ResourceCompositeType resourceCompositeType;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "id_monitor")
	private Monitor monitor;

	public ResourceComposite() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public ResourceCompositeType getResourceCompositeType() {
		return resourceCompositeType;
	}

	public void setResourceCompositeType(ResourceCompositeType resourceCompositeType) {
		this.resourceCompositeType = resourceCompositeType;
	}

	public Monitor getMonitor() {
		return monitor;
	}

	public void setMonitor(Monitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public Double getDoubleValue() {
		return value;
	}

	@Override
	public String getMapKeyName() {
		return "COMPOSITE_RESOURCE_" + getName();
	}

	@Override
	public String getName() {
		return getTypeName();
	}

	@Override
	public String getTypeName() {
		return resourceCompositeType == null ? null : resourceCompositeType.getName();
	}

	@Override
	public String getTypeUnit() {
		return resourceCompositeType == null ? null : resourceCompositeType.getUnit();
	}

	/** Copied from the composite type when the monitor is made. */
	public Boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	@Override
	public String getDisplayValue() {
		if (value == null) {
			return null;
		}
		String unit = getTypeUnit();
		return unit == null || unit.isEmpty() ? String.valueOf(value) : value + " " + unit;
	}

	@Override
	public String toString() {
		return getTypeName() + "=" + value;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ResourceComposite) || id == null) {
			return false;
		}
		return id.equals(((ResourceComposite) obj).id);
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

}
