/* Stand-in for the host application's model: a property (inventory field) defined by a device type. */
package rs.zendenix.icmynet.model.typology;

import java.io.Serializable;
import javax.persistence.*;

@Entity
@Table(name = "device_type_property", schema = "typology")
public class DeviceTypeProperty implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id_device_type_property")
	private Long id;

	@Column(name = "name")
	private String name;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "id_device_type")
	private DeviceType deviceType;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "id_value_type")
	private ValueType valueType;

	@Column(name = "ordering")
	private Integer ordering;

	@Column(name = "ind_system")
	private Boolean indSystem;

	@Column(name = "ind_active")
	private Boolean indActive;

	@Transient
	private boolean parentProperty;

	public DeviceTypeProperty() {
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}

	/** Also adds this property to the owner's properties, as the editor expects when it sets the owner. */
	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
		if (deviceType != null && !deviceType.getProperties().contains(this)) {
			deviceType.getProperties().add(this);
		}
	}

	public ValueType getValueType() {
		return valueType;
	}

	public void setValueType(ValueType valueType) {
		this.valueType = valueType;
	}

	public Integer getOrdering() {
		return ordering;
	}

	public Boolean getIndSystem() {
		return indSystem;
	}

	public boolean isParentProperty() {
		return parentProperty;
	}

	public void setParentProperty(boolean parentProperty) {
		this.parentProperty = parentProperty;
	}

	public DeviceTypeProperty(DeviceTypeProperty other) {
		this.id = other.id;
		this.name = other.name;
		this.deviceType = other.deviceType;
		this.valueType = other.valueType;
		this.ordering = other.ordering;
		this.indSystem = other.indSystem;
		this.indActive = other.indActive;
		this.parentProperty = other.parentProperty;
	}

	public void setOrdering(int ordering) {
		this.ordering = ordering;
	}

	public void setIndSystem(boolean indSystem) {
		this.indSystem = indSystem;
	}

	public void setIndActive(boolean indActive) {
		this.indActive = indActive;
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
		if (!(obj instanceof DeviceTypeProperty) || id == null) {
			return false;
		}
		return id.equals(((DeviceTypeProperty) obj).id);
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

}
