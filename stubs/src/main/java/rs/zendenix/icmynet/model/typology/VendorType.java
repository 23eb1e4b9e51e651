/* Stand-in for the host application's model: a device vendor, known by its enterprise OID. */
package rs.zendenix.icmynet.model.typology;

import java.io.Serializable;
import javax.persistence.*;

@Entity
@Table(name = "vendor_type", schema = "typology")
public class VendorType implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id_vendor_type")
	private Long idVendorType;

	@Column(name = "name")
	private String name;

	@Column(name = "oid")
	private String oid;

	@Column(name = "ind_system")
	private Boolean indSystem;

	public VendorType() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public Boolean getIndSystem() {
		return indSystem;
	}

	public void setIndSystem(Boolean indSystem) {
		this.indSystem = indSystem;
	}

	public VendorType(VendorType other) {
		this.idVendorType = other.idVendorType;
		this.name = other.name;
		this.oid = other.oid;
		this.indSystem = other.indSystem;
	}

	public Long getId() {
		return idVendorType;
	}

	public void setId(Long id) {
		this.idVendorType = id;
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
		if (!(obj instanceof VendorType) || idVendorType == null) {
			return false;
		}
		return idVendorType.equals(((VendorType) obj).idVendorType);
	}

	@Override
	public int hashCode() {
		return idVendorType == null ? System.identityHashCode(this) : idVendorType.hashCode();
	}

}
