/* Stand-in for the host application's model: a monitor type applied to one device or subdevice, with its resources and last state. */
package rs.zendenix.icmynet.model.device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.*;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import rs.zendenix.icmynet.model.typology.MonitorType;

@Entity
@Table(name = "monitor", schema = "device")
public class Monitor implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id_monitor")
	private Long id;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "id_device")
	private Device device;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "id_subdevice")
	private Subdevice subdevice;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "id_monitor_type")
	private MonitorType monitorType;

	@Column(name = "enabled")
	private Boolean enabled;

	@Column(name = "charted")
	private Boolean charted;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "date_created")
	private Date dateCreated;

	@Column(name = "state")
	private String state;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "last_execution_time")
	private Date lastExecutionTime;

	@OneToMany(mappedBy = "monitor", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("id")
	private List<Resource> resources = new ArrayList<Resource>();

	@OneToMany(mappedBy = "monitor", fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@OrderBy("id")
	private List<ResourceComposite> resourceComposites = new ArrayList<ResourceComposite>();

	@ManyToMany(fetch = FetchType.EAGER)
	@JoinTable(name = "monitor_group_monitor", schema = "device", joinColumns = @JoinColumn(name = "id_monitor"), inverseJoinColumns = @JoinColumn(name = "id_monitor_group"))
	private Set<MonitorGroup> monitorGroups = new HashSet<MonitorGroup>();

	public Monitor() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public Subdevice getSubdevice() {
		return subdevice;
	}

	public void setSubdevice(Subdevice subdevice) {
		this.subdevice = subdevice;
	}

	public MonitorType getMonitorType() {
		return monitorType;
	}

	public void setMonitorType(MonitorType monitorType) {
		this.monitorType = monitorType;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public Boolean getCharted() {
		return charted;
	}

	public void setCharted(Boolean charted) {
		this.charted = charted;
	}

	public Date getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Date getLastExecutionTime() {
		return lastExecutionTime;
	}

	public void setLastExecutionTime(Date lastExecutionTime) {
		this.lastExecutionTime = lastExecutionTime;
	}

	public List<Resource> getResources() {
		return resources;
	}

	public void setResources(List<Resource> resources) {
		this.resources = resources;
	}

	public List<ResourceComposite> getResourceComposites() {
		return resourceComposites;
	}

	public void setResourceComposites(List<ResourceComposite> resourceComposites) {
		this.resourceComposites = resourceComposites;
	}

	public Set<MonitorGroup> getMonitorGroups() {
		return monitorGroups;
	}

	public void setMonitorGroups(Set<MonitorGroup> monitorGroups) {
		this.monitorGroups = monitorGroups;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void addResource(Resource resource) {
		resource.setMonitor(this);
		resources.add(resource);
	}

	public void addResourceComposite(ResourceComposite resourceComposite) {
		resourceComposite.setMonitor(this);
		resourceComposites.add(resourceComposite);
	}

	/** The monitor's resources and composite resources by their map key names (the same objects). */
	public Map<String, ResourceCommon> getResourceMap() {
		Map<String, ResourceCommon> map = new LinkedHashMap<String, ResourceCommon>();
		if (resources != null) {
			for (Resource resource : resources) {
				map.put(resource.getMapKeyName(), resource);
			}
		}
		if (resourceComposites != null) {
			for (ResourceComposite resourceComposite : resourceComposites) {
				map.put(resourceComposite.getMapKeyName(), resourceComposite);
			}
		}
		return map;
	}

	@Override
	public String toString() {
		return (monitorType == null ? "monitor" : monitorType.getName()) + " #" + id;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Monitor) || id == null) {
			return false;
		}
		return id.equals(((Monitor) obj).id);
	}

	@Override
	public int hashCode() {
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

}
