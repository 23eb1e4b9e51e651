/* Stand-in for the host application's model: a kind of monitor (SNMP or script) defined on a device or subdevice type. */
package rs.zendenix.icmynet.model.typology;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.*;
import rs.zendenix.icmynet.model.nms.NmsAlarm;

@Entity
@Table(name = "monitor_type", schema = "typology")
public class MonitorType implements Serializable, ResourceTypeInterface {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id_monitor_type")
	private Long id;

	@Column(name = "name")
	private String name;

	@Column(name = "description")
	private String description;

	@Enumerated(EnumType.STRING)
	@Column(name = "type")
	private MonitorTypeType type;

	@Column(name = "enabled")
	private Boolean enabled;

	@Column(name = "charted")
	private Boolean charted;

	@Column(name = "highlighted")
	private boolean highlighted;

	@Column(name = "period")
	private Integer period;

	@Column(name = "timeout")
	private Integer timeout;

	@Column(name = "ordering")
	private Integer ordering;

	@Column(name = "ind_system")
	private Boolean indSystem;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "id_device_type")
	private DeviceType deviceType;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "id_subdevice_type")
	private SubdeviceType subdeviceType;

	@Embedded
	private ScriptMonitorTypeOptions scriptMonitorTypeOptions;

	@OneToMany(mappedBy = "monitorType", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("ordering")
	private List<ResourceType> resourceTypes = new ArrayList<ResourceType>();

	@OneToMany(mappedBy = "monitorType", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("ordering")
	private List<ResourceCompositeType> resourceCompositeTypes = new ArrayList<ResourceCompositeType>();

	@OneToMany(mappedBy = "monitorType", fetch = FetchType.EAGER)
	private List<NmsAlarm> alarms = new ArrayList<NmsAlarm>();

	@Transient
	private boolean parentType;

	public MonitorType() {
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

	public MonitorTypeType getType() {
		return type;
	}

	public void setType(MonitorTypeType type) {
		this.type = type;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public Boolean getCharted() {
		return charted;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public Integer getPeriod() {
		return period;
	}

	public void setPeriod(Integer period) {
		this.period = period;
	}

	public Integer getTimeout() {
		return timeout;
	}

	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

	public Integer getOrdering() {
		return ordering;
	}

	public void setOrdering(Integer ordering) {
		this.ordering = ordering;
	}

	public Boolean getIndSystem() {
		return indSystem;
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public SubdeviceType getSubdeviceType() {
		return subdeviceType;
	}

	public void setSubdeviceType(SubdeviceType subdeviceType) {
		this.subdeviceType = subdeviceType;
	}

	public ScriptMonitorTypeOptions getScriptMonitorTypeOptions() {
		return scriptMonitorTypeOptions;
	}

	public void setScriptMonitorTypeOptions(ScriptMonitorTypeOptions scriptMonitorTypeOptions) {
		this.scriptMonitorTypeOptions = scriptMonitorTypeOptions;
	}

	public List<ResourceType> getResourceTypes() {
		return resourceTypes;
	}

	public void setResourceTypes(List<ResourceType> resourceTypes) {
		this.resourceTypes = resourceTypes;
	}

	public List<ResourceCompositeType> getResourceCompositeTypes() {
		return resourceCompositeTypes;
	}

	public void setResourceCompositeTypes(List<ResourceCompositeType> resourceCompositeTypes) {
		this.resourceCompositeTypes = resourceCompositeTypes;
	}

	public List<NmsAlarm> getAlarms() {
		return alarms;
	}

	public void setAlarms(List<NmsAlarm> alarms) {
		this.alarms = alarms;
	}

	public boolean isParentType() {
		return parentType;
	}

	public void setParentType(boolean parentType) {
		this.parentType = parentType;
	}

	public MonitorType(Integer ordering) {
		this.ordering = ordering == null ? 1 : ordering;
	}

	/** A copy that shares the other type's owner, resource types and alarms (the settings screens list copies). */
	public MonitorType(MonitorType other) {
		this.id = other.id;
		this.name = other.name;
		this.description = other.description;
		this.type = other.type;
		this.enabled = other.enabled;
		this.charted = other.charted;
		this.highlighted = other.highlighted;
		this.period = other.period;
		this.timeout = other.timeout;
		this.ordering = other.ordering;
		this.indSystem = other.indSystem;
		this.deviceType = other.deviceType;
		this.subdeviceType = other.subdeviceType;
		this.scriptMonitorTypeOptions = other.scriptMonitorTypeOptions;
		this.resourceTypes = other.resourceTypes;
		this.resourceCompositeTypes = other.resourceCompositeTypes;
		this.alarms = other.alarms;
		this.parentType = other.parentType;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setCharted(boolean charted) {
		this.charted = charted;
	}

	public void setIndSystem(boolean indSystem) {
		this.indSystem = indSystem;
	}

	public void addScriptMonitorTypeOptions(ScriptMonitorTypeOptions options) {
		this.scriptMonitorTypeOptions = options;
	}

	/** Monitor types inherit no resource types. */
	@Override
	public List<ResourceType> getParentResourceTypes() {
		return new ArrayList<ResourceType>();
	}

	/** The owner's breadcrumb: "Network Device > Cisco" or "Network Device > Cisco > Interface". */
	public String getParentBreadcrumb() {
		if (subdeviceType != null) {
			return subdeviceType.getParentBreadcrumb();
		}
		return deviceType == null ? "" : deviceType.getParentBreadcrumb();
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
		if (!(obj instanceof MonitorType) || id == null) {
			return false;
		}
		return id.equals(((MonitorType) obj).id);
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

}
