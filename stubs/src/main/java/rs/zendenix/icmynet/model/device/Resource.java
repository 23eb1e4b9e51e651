/* Stand-in for the host application's model: one value read from a device (SNMP OID or script output), on a monitor, a device or a subdevice. */
package rs.zendenix.icmynet.model.device;

import java.util.Date;
import javax.persistence.*;
import rs.zendenix.icmynet.model.typology.ResourceType;

@Entity
@Table(name = "resource", schema = "device")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "kind", length = 16)
@DiscriminatorValue("RESOURCE")
public class Resource extends ResourceCommon {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id_resource")
	private Long id;

	@Column(name = "hidden")
	private Boolean hidden;

	@Column(name = "oid")
	private String oid;

	@Column(name = "value", length = 4000)
	private String value;

	@Column(name = "snmp_value")
	private Long snmpValue;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "date_last_change")
	private Date dateLastChange;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "id_resource_type")
	private ResourceType resourceType;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "id_monitor")
	private Monitor monitor;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "id_device")
	private Device device;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "id_subdevice")
	private Subdevice subdevice;

	public Resource() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Long getSnmpValue() {
		return snmpValue;
	}

	public Date getDateLastChange() {
		return dateLastChange;
	}

	public ResourceType getResourceType() {
		return resourceType;
	}

	public void setResourceType(ResourceType resourceType) {
		this.resourceType = resourceType;
	}

	public Monitor getMonitor() {
		return monitor;
	}

	public void setMonitor(Monitor monitor) {
		this.monitor = monitor;
	}

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public Subdevice getSubdevice() {
		return subdevice;
	}

	public void setSubdevice(Subdevice subdevice) {
		this.subdevice = subdevice;
	}

	/**
	 * Takes a value just read: the text, its numeric form (null when not an integer) and, when the
	 * value differs from the previous one, the time of the change.
	 */
	public void setValueFromSnmp(String newValue, Date time) {
		boolean changed = newValue == null ? value != null : !newValue.equals(value);
		this.value = newValue;
		Long number = null;
		if (newValue != null) {
			try {
				number = Long.valueOf(newValue.trim());
			} catch (NumberFormatException e) {
				number = null;
			}
		}
		this.snmpValue = number;
		if (changed || dateLastChange == null) {
			this.dateLastChange = time;
		}
	}

	@Override
	public Double getDoubleValue() {
		if (value == null) {
			return null;
		}
		try {
			return Double.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public String getMapKeyName() {
		return "RESOURCE_" + getTypeName();
	}

	@Override
	public String getName() {
		return getTypeName();
	}

	@Override
	public String getTypeName() {
		return resourceType == null ? null : resourceType.getName();
	}

	@Override
	public String getTypeUnit() {
		return resourceType == null ? null : resourceType.getUnit();
	}

	/** Copied from the resource type when the monitor is made. */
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
		return unit == null || unit.isEmpty() ? value : value + " " + unit;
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
		if (!(obj instanceof Resource) || id == null) {
			return false;
		}
		return id.equals(((Resource) obj).id);
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

}
