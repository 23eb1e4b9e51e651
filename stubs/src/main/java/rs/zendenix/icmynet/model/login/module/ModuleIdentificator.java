/* Stand-in for the host application's model: an application module (row of framework.module), e.g. "nms". */
package rs.zendenix.icmynet.model.login.module;

import java.io.Serializable;
import javax.persistence.*;

@Entity
@Table(name = "module", schema = "framework")
public class ModuleIdentificator implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "id_cip_sys_module")
	private Long id;

	@Column(name = "tag", unique = true)
	private String tag;

	@Column(name = "name")
	private String name;

	public ModuleIdentificator() {
	}

	public Long getId() {
		return id;
	}

	public String getTag() {
		return tag;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return tag;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ModuleIdentificator) || id == null) {
			return false;
		}
		return id.equals(((ModuleIdentificator) obj).id);
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

}
