/* Stand-in for the host application's model: the value type of a resource or property (ids are fixed rows of typology.value_type). */
package rs.zendenix.icmynet.model.typology;

import java.io.Serializable;
import javax.persistence.*;

@Entity
@Table(name = "value_type", schema = "typology")
public class ValueType implements Serializable {

	private static final long serialVersionUID = 1L;

	// The rows are fixed and never inserted; a generated id lets OpenJPA take a client's copy with an id as a
	// detached value type (not a new one) when a type or property refers to it.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id_value_type")
	private Long id;

	@Column(name = "name")
	private String name;

	public ValueType() {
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

	public static final Long STRING = 1L;
	public static final Long INT32 = 2L;
	public static final Long INT64 = 3L;
	public static final Long COUNTER = 4L;
	public static final Long COUNTER64 = 5L;
	public static final Long DATE = 6L;
	public static final Long OID = 7L;

	public void setId(long id) {
		this.id = id;
	}

	/** Int32, Int64, Counter and Counter64 are numbers. */
	public boolean isNumberType() {
		return INT32.equals(id) || INT64.equals(id) || COUNTER.equals(id) || COUNTER64.equals(id);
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
		if (!(obj instanceof ValueType) || id == null) {
			return false;
		}
		return id.equals(((ValueType) obj).id);
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

}
