/* Stand-in for the host application's model: a named MIB object (OID to name). */
package rs.zendenix.icmynet.model.mib;

import java.io.Serializable;
import javax.persistence.*;

@Entity
@Table(name = "mib_element", schema = "mib")
public class MIBElement implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id_mib_element")
	private Long id;

	@Column(name = "oid", unique = true)
	private String oid;

	@Column(name = "name")
	private String name;

	public MIBElement() {
	}

	public Long getId() {
		return id;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MIBElement) || id == null) {
			return false;
		}
		return id.equals(((MIBElement) obj).id);
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

}
