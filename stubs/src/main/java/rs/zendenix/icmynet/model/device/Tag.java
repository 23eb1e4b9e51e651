/* Stand-in for the host application's model: a tag put on devices. */
package rs.zendenix.icmynet.model.device;

import java.io.Serializable;
import javax.persistence.*;

@Entity
@Table(name = "tag", schema = "device")
public class Tag implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id_tag")
	private Long id;

	@Column(name = "name", unique = true)
	private String name;

	public Tag() {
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

	@Override
	public String toString() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Tag) || id == null) {
			return false;
		}
		return id.equals(((Tag) obj).id);
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

}
