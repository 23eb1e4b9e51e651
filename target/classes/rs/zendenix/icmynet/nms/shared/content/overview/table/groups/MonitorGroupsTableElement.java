package rs.zendenix.icmynet.nms.shared.content.overview.table.groups;

import java.io.Serializable;
import java.util.List;

import rs.zendenix.icmynet.model.event.EventSummary;
import rs.zendenix.icmynet.nms.shared.content.overview.table.ResourceOverviewData;

/**
 * One row of the monitor groups table. Because it is Serializable, every field type must be
 * serializable for an instance to serialize. The ids are boxed Longs and stay null until set,
 * while charted starts as false.
 */
public class MonitorGroupsTableElement implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long monitorId;
	private String name;
	private String parent;
	private boolean charted;
	private List<ResourceOverviewData> resources;
	private EventSummary alarmSummary;
	private Long deviceId;
	private Long subdeviceId;
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the resources
	 */
	public List<ResourceOverviewData> getResources() {
		// Returns the stored list itself, so changes the caller makes to it show up in this
		// element.
		return resources;
	}
	/**
	 * @param resources the resources to set
	 */
	public void setResources(List<ResourceOverviewData> resources) {
		// Keeps the list passed in without copying it, and null is accepted.
		this.resources = resources;
	}
	/**
	 * @return the parent
	 */
	public String getParent() {
		return parent;
	}
	/**
	 * @param parent the parent to set
	 */
	public void setParent(String parent) {
		this.parent = parent;
	}
	/**
	 * @return the alarmSummary
	 */
	public EventSummary getAlarmSummary() {
		return alarmSummary;
	}
	/**
	 * @param alarmSummary the alarmSummary to set
	 */
	public void setAlarmSummary(EventSummary alarmSummary) {
		this.alarmSummary = alarmSummary;
	}
	/**
	 * @return the monitorId
	 */
	public Long getMonitorId() {
		return monitorId;
	}
	/**
	 * @param monitorId the monitorId to set
	 */
	public void setMonitorId(Long monitorId) {
		this.monitorId = monitorId;
	}
	/**
	 * @return the charted
	 */
	public boolean isCharted() {
		return charted;
	}
	/**
	 * @param charted the charted to set
	 */
	public void setCharted(boolean charted) {
		this.charted = charted;
	}
	public Long getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}
	public Long getSubdeviceId() {
		return subdeviceId;
	}
	public void setSubdeviceId(Long subdeviceId) {
		this.subdeviceId = subdeviceId;
	}

}
