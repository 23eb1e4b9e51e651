/* Stand-in for the host application's model: an alarm event of a module; active while its end time is null. */
package rs.zendenix.icmynet.model.event;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.*;
import rs.zendenix.icmynet.model.login.module.ModuleIdentificator;

@Entity
@Table(name = "event", schema = "event_alarm_action")
public class Event implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id_event")
	private Long id;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "id_cip_sys_module")
	private ModuleIdentificator module;

	@Column(name = "level")
	private int level;

	@Column(name = "source_description")
	private String sourceDescription;

	@Column(name = "activator_description")
	private String activatorDescription;

	@Column(name = "activator_condition", length = 4000)
	private String activatorCondition;

	@Column(name = "start_message", length = 4000)
	private String startMessage;

	@Column(name = "triggering_values", length = 4000)
	private String triggeringValues;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "time_start")
	private Date startTime;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "time_end")
	private Date endTime;

	public Event() {
	}

	public Long getId() {
		return id;
	}

	public ModuleIdentificator getModule() {
		return module;
	}

	public void setModule(ModuleIdentificator module) {
		this.module = module;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getSourceDescription() {
		return sourceDescription;
	}

	public void setSourceDescription(String sourceDescription) {
		this.sourceDescription = sourceDescription;
	}

	public String getActivatorDescription() {
		return activatorDescription;
	}

	public void setActivatorDescription(String activatorDescription) {
		this.activatorDescription = activatorDescription;
	}

	public String getActivatorCondition() {
		return activatorCondition;
	}

	public void setActivatorCondition(String activatorCondition) {
		this.activatorCondition = activatorCondition;
	}

	public String getStartMessage() {
		return startMessage;
	}

	public void setStartMessage(String startMessage) {
		this.startMessage = startMessage;
	}

	public String getTriggeringValues() {
		return triggeringValues;
	}

	public void setTriggeringValues(String triggeringValues) {
		this.triggeringValues = triggeringValues;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Event) || id == null) {
			return false;
		}
		return id.equals(((Event) obj).id);
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

}
