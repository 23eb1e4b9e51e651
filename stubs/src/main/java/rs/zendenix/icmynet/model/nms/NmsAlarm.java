/* Stand-in for the host application's model: an alarm definition: a criterion over the resources of a monitor type, its level, message, scope and the users to tell. */
package rs.zendenix.icmynet.model.nms;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.*;
import rs.zendenix.icmynet.model.filter.Criterion;
import rs.zendenix.icmynet.model.login.User;
import rs.zendenix.icmynet.model.typology.MonitorType;

@Entity
@Table(name = "nms_alarm", schema = "nms")
public class NmsAlarm implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id_nms_alarm")
	private Long id;

	@Column(name = "name")
	private String name;

	@Column(name = "message", length = 4000)
	private String message;

	/** Severity level, an index into SeverityLevel. */
	@Column(name = "level")
	private Integer level;

	@Lob
	@Column(name = "criterion")
	private Criterion criterion;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "id_monitor_type")
	private MonitorType monitorType;

	@Enumerated(EnumType.STRING)
	@Column(name = "scope_type")
	private NmsAlarmScopeType scopeType;

	/** Id of the device or component the alarm is limited to; null for all. */
	@Column(name = "scope_id")
	private String scopeId;

	@ManyToMany(fetch = FetchType.EAGER)
	@JoinTable(name = "nms_alarm_user", schema = "nms", joinColumns = @JoinColumn(name = "id_nms_alarm"), inverseJoinColumns = @JoinColumn(name = "id_user"))
	private List<User> users = new ArrayList<User>();

	public NmsAlarm() {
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

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Integer getLevel() {
		return level;
	}

	public Criterion getCriterion() {
		return criterion;
	}

	public void setCriterion(Criterion criterion) {
		this.criterion = criterion;
	}

	public MonitorType getMonitorType() {
		return monitorType;
	}

	public void setMonitorType(MonitorType monitorType) {
		this.monitorType = monitorType;
	}

	public NmsAlarmScopeType getScopeType() {
		return scopeType;
	}

	public void setScopeType(NmsAlarmScopeType scopeType) {
		this.scopeType = scopeType;
	}

	public String getScopeId() {
		return scopeId;
	}

	public void setScopeId(String scopeId) {
		this.scopeId = scopeId;
	}

	public List<User> getUsers() {
		return users;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/** A copy for editing (same id, criterion and users). */
	public NmsAlarm clone() {
		NmsAlarm copy = new NmsAlarm();
		copy.id = id;
		copy.name = name;
		copy.message = message;
		copy.level = level;
		copy.criterion = criterion;
		copy.monitorType = monitorType;
		copy.scopeType = scopeType;
		copy.scopeId = scopeId;
		copy.users = users == null ? null : new ArrayList<User>(users);
		return copy;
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
		if (!(obj instanceof NmsAlarm) || id == null) {
			return false;
		}
		return id.equals(((NmsAlarm) obj).id);
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

}
