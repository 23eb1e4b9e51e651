/* Stand-in for the host application's model: a resource with its own name, description and unit (not taken from a resource type). */
package rs.zendenix.icmynet.model.device;

import javax.persistence.*;

@Entity
@DiscriminatorValue("USER")
public class UserResource extends Resource {

	private static final long serialVersionUID = 1L;

	@Column(name = "name")
	private String name;

	@Column(name = "description")
	private String description;

	@Column(name = "unit")
	private String unit;

	public UserResource() {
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

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getTypeUnit() {
		return unit;
	}

}
