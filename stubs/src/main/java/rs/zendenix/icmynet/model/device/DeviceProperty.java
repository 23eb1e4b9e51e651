/* Stand-in for the host application's model: the value of a device type property on one device. */
package rs.zendenix.icmynet.model.device;

import java.io.Serializable;
import javax.persistence.*;
import rs.zendenix.icmynet.model.typology.DeviceTypeProperty;

@Entity
@Table(name = "device_property", schema = "device")
public class DeviceProperty implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id_device_property")
	private Long id;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "id_device")
	private Device device;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "id_device_type_property")
	private DeviceTypeProperty propertyType;

	@Column(name = "value")
	private String value;

	public DeviceProperty() {
	}

	public Long getId() {
		return id;
	}

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public DeviceTypeProperty getPropertyType() {
		return propertyType;
	}

	public void setPropertyType(DeviceTypeProperty propertyType) {
		this.propertyType = propertyType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof DeviceProperty) || id == null) {
			return false;
		}
		return id.equals(((DeviceProperty) obj).id);
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

}
