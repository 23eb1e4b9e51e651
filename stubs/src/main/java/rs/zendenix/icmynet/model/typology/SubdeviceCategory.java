/* Stand-in for the host application's model: a kind of subdevice (interfaces, QoS settings, ...) with its resource categories. */
package rs.zendenix.icmynet.model.typology;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.*;

@Entity
@Table(name = "subdevice_category", schema = "typology")
public class SubdeviceCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id_subdevice_category")
	private Long id;

	@Column(name = "name")
	private String name;

	@Column(name = "description")
	private String description;

	@Column(name = "ind_system")
	private Boolean indSystem;

	@OneToMany(mappedBy = "owner", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("id")
	private List<ResourceCategory> resourceCategories = new ArrayList<ResourceCategory>();

	public SubdeviceCategory() {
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Boolean getIndSystem() {
		return indSystem;
	}

	public void setIndSystem(Boolean indSystem) {
		this.indSystem = indSystem;
	}

	public List<ResourceCategory> getResourceCategories() {
		return resourceCategories;
	}

	public void setResourceCategories(List<ResourceCategory> resourceCategories) {
		this.resourceCategories = resourceCategories;
	}

	/** Takes over everything from the other category, id included; its resource categories become this one's. */
	public void kopiraj(SubdeviceCategory other) {
		this.id = other.id;
		copyFields(other, true);
	}

	/** Takes over everything but the ids, for storing the other category as a new one. */
	public void kopirajZaUnos(SubdeviceCategory other) {
		this.id = null;
		copyFields(other, false);
	}

	private void copyFields(SubdeviceCategory other, boolean withIds) {
		this.name = other.name;
		this.description = other.description;
		this.indSystem = other.indSystem;
		List<ResourceCategory> categories = new ArrayList<ResourceCategory>();
		if (other.resourceCategories != null) {
			for (ResourceCategory category : other.resourceCategories) {
				ResourceCategory copy = new ResourceCategory();
				if (withIds && category.getId() != null) {
					copy.setId(category.getId().longValue());
				}
				copy.setName(category.getName());
				copy.setDescription(category.getDescription());
				copy.setUnit(category.getUnit());
				copy.setOwner(this);
				categories.add(copy);
			}
		}
		if (this.resourceCategories == null) {
			this.resourceCategories = categories;
		} else {
			this.resourceCategories.clear();
			this.resourceCategories.addAll(categories);
		}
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
		if (!(obj instanceof SubdeviceCategory) || id == null) {
			return false;
		}
		return id.equals(((SubdeviceCategory) obj).id);
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

}
