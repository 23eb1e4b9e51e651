/* Stand-in for the host application's model: a plain resource type, read by SNMP (OID prefix) or from a script monitor. */
package rs.zendenix.icmynet.model.typology;

import java.io.Serializable;
import javax.persistence.*;

@Entity
@Table(name = "resource_type", schema = "typology")
public class ResourceType extends ResourceTypeCommon {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id_resource_type")
	private Long id;

	@Column(name = "oid_prefix")
	private String oidPrefix;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "id_value_type")
	private ValueType valueType;

	@Column(name = "ind_name")
	private Boolean indName;

	@Column(name = "ind_description")
	private Boolean indDescription;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "id_device_type")
	private DeviceType deviceType;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "id_subdevice_type")
	private SubdeviceType subdeviceType;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "id_monitor_type")
	private MonitorType monitorType;

	public ResourceType() {
	}

	public Long getId() {
		return id;
	}

	public String getOidPrefix() {
		return oidPrefix;
	}

	public void setOidPrefix(String oidPrefix) {
		this.oidPrefix = oidPrefix;
	}

	public ValueType getValueType() {
		return valueType;
	}

	public void setValueType(ValueType valueType) {
		this.valueType = valueType;
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}

	/** Also adds this type to the owner's resource types, as the editors expect when they set the owner. */
	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
		if (deviceType != null && !deviceType.getResourceTypes().contains(this)) {
			deviceType.getResourceTypes().add(this);
		}
	}

	public SubdeviceType getSubdeviceType() {
		return subdeviceType;
	}

	/** Also adds this type to the owner's resource types, as the editors expect when they set the owner. */
	public void setSubdeviceType(SubdeviceType subdeviceType) {
		this.subdeviceType = subdeviceType;
		if (subdeviceType != null && !subdeviceType.getResourceTypes().contains(this)) {
			subdeviceType.getResourceTypes().add(this);
		}
	}

	public MonitorType getMonitorType() {
		return monitorType;
	}

	/** Also adds this type to the owner's resource types, as the editors expect when they set the owner. */
	public void setMonitorType(MonitorType monitorType) {
		this.monitorType = monitorType;
		if (monitorType != null && !monitorType.getResourceTypes().contains(this)) {
			monitorType.getResourceTypes().add(this);
		}
	}

	public ResourceType(Integer ordering) {
		setOrdering(ordering == null ? 1 : ordering);
	}

	public ResourceType(ResourceType other) {
		copyCommon(other);
		this.id = other.id;
		this.oidPrefix = other.oidPrefix;
		this.valueType = other.valueType;
		this.indName = other.indName;
		this.indDescription = other.indDescription;
		this.deviceType = other.deviceType;
		this.subdeviceType = other.subdeviceType;
		this.monitorType = other.monitorType;
	}

	public boolean isIndName() {
		return Boolean.TRUE.equals(indName);
	}

	public void setIndName(Boolean indName) {
		this.indName = indName;
	}

	public boolean isIndDescription() {
		return Boolean.TRUE.equals(indDescription);
	}

	public void setIndDescription(Boolean indDescription) {
		this.indDescription = indDescription;
	}

	/** Whether the resource's value is the name of its subdevice. */
	public boolean isNameProvider() {
		return isIndName();
	}

	/** Whether the resource's value is the description of its subdevice. */
	public boolean isDescriptionProvider() {
		return isIndDescription();
	}

	public void setHidden(boolean hidden) {
		setHidden(Boolean.valueOf(hidden));
	}

	/** The type that owns this one: its device type, subdevice type or monitor type. */
	public Object getOwner() {
		if (monitorType != null) {
			return monitorType;
		}
		if (subdeviceType != null) {
			return subdeviceType;
		}
		return deviceType;
	}

	@Override
	public String getDefinedAt() {
		return ownerName(deviceType, subdeviceType, monitorType);
	}

	@Override
	public String getExpressionStr() {
		return oidPrefix;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ResourceType) || id == null) {
			return false;
		}
		return id.equals(((ResourceType) obj).id);
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

}
