/* Stand-in for the host application's model: a category of resources (column of the subdevice views); ids -21..-24 are the script-monitor categories. */
package rs.zendenix.icmynet.model.typology;

import java.io.Serializable;
import javax.persistence.*;

@Entity
@Table(name = "resource_category", schema = "typology")
public class ResourceCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id_resource_category")
	private Integer id;

	@Column(name = "name")
	private String name;

	@Column(name = "description")
	private String description;

	@Column(name = "unit")
	private String unit;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "id_subdevice_category")
	private SubdeviceCategory owner;

	public ResourceCategory() {
	}

	public Integer getId() {
		return id;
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

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public SubdeviceCategory getOwner() {
		return owner;
	}

	public void setOwner(SubdeviceCategory owner) {
		this.owner = owner;
	}

	public void setId(Long id) {
		this.id = id == null ? null : id.intValue();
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
		if (!(obj instanceof ResourceCategory) || id == null) {
			return false;
		}
		return id.equals(((ResourceCategory) obj).id);
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

}
