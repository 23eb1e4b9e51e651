/* Stand-in for the host application's model: a named group of monitors. */
package rs.zendenix.icmynet.model.device;

import java.io.Serializable;
import javax.persistence.*;

@Entity
@Table(name = "monitor_group", schema = "device")
public class MonitorGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id_monitor_group")
	private Long id;

	@Column(name = "name", unique = true)
	private String name;

	public MonitorGroup() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	/** Refuses a null or blank name (IllegalArgumentException). */
	public void setName(String name) {
		if (name == null || name.trim().isEmpty()) {
			throw new IllegalArgumentException("A monitor group needs a name");
		}
		this.name = name;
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
		if (!(obj instanceof MonitorGroup) || id == null) {
			return false;
		}
		return id.equals(((MonitorGroup) obj).id);
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

}
