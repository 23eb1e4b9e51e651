/* Stand-in for the host application's model: a resource computed by an expression over the resources of a monitor (composite or regex). */
package rs.zendenix.icmynet.model.typology;

import java.io.Serializable;
import javax.persistence.*;
import rs.zendenix.icmynet.model.expression.Expression;

@Entity
@Table(name = "resource_composite_type", schema = "typology")
public class ResourceCompositeType extends ResourceTypeCommon {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id_resource_composite_type")
	private Long id;

	@Lob
	@Column(name = "expression")
	private Expression expression;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "id_monitor_type")
	private MonitorType monitorType;

	public ResourceCompositeType() {
	}

	public Long getId() {
		return id;
	}

	public Expression getExpression() {
		return expression;
	}

	public void setExpression(Expression expression) {
		this.expression = expression;
	}

	public MonitorType getMonitorType() {
		return monitorType;
	}

	/** Also adds this type to the owner's composite types, as the editors expect when they set the owner. */
	public void setMonitorType(MonitorType monitorType) {
		this.monitorType = monitorType;
		if (monitorType != null && !monitorType.getResourceCompositeTypes().contains(this)) {
			monitorType.getResourceCompositeTypes().add(this);
		}
	}

	public ResourceCompositeType(Integer ordering) {
		setOrdering(ordering == null ? 1 : ordering);
	}

	@Override
	public String getDefinedAt() {
		return ownerName(null, null, monitorType);
	}

	@Override
	public String getExpressionStr() {
		return expression == null ? null : expression.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ResourceCompositeType) || id == null) {
			return false;
		}
		return id.equals(((ResourceCompositeType) obj).id);
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

}
