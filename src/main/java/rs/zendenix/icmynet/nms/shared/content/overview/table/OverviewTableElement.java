/*
 * Carries one row of the devices overview table as a serializable bean with no logic of its own.
 * Built empty, its three lists start as empty ArrayLists and the alarm summary as null. The full
 * constructor instead keeps whatever it is given, null lists included. Getters hand out the held
 * lists themselves, so a caller that adds to them changes the row.
 */
package rs.zendenix.icmynet.nms.shared.content.overview.table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.model.event.EventSummary;

/**
 * One row of the devices overview table: a device with its most specific types, vendor, tags,
 * monitors with their latest values and a summary of its alarms.
 */
public class OverviewTableElement implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String ipAdress;
	private List<String> deviceTypes = new ArrayList<String>();
	private String vendor;
	private List<String> tags = new ArrayList<String>();
	private List<MonitorOverviewData> monitors = new ArrayList<MonitorOverviewData>();
	/**
	 * Null until set; the no-argument constructor leaves it so.
	 */
	private EventSummary alarmSummary;

	public OverviewTableElement() {
	}

	/**
	 * Stores each list argument by reference without copying it, so a later change to a passed
	 * list shows in this row.
	 */
	public OverviewTableElement(Long id, String name, String ipAdress, List<String> deviceTypes, String vendor,
			List<String> tags, List<MonitorOverviewData> monitors, EventSummary alarmSummary) {
		this.id = id;
		this.name = name;
		this.ipAdress = ipAdress;
		this.deviceTypes = deviceTypes;
		this.vendor = vendor;
		this.tags = tags;
		this.monitors = monitors;
		this.alarmSummary = alarmSummary;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIpAdress() {
		return ipAdress;
	}

	public void setIpAdress(String ipAdress) {
		this.ipAdress = ipAdress;
	}

	public List<String> getDeviceTypes() {
		return deviceTypes;
	}

	public void setDeviceTypes(List<String> deviceTypes) {
		this.deviceTypes = deviceTypes;
	}

	/**
	 * @return the vendor's name, null when the vendor is not known
	 */
	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public List<MonitorOverviewData> getMonitors() {
		return monitors;
	}

	/**
	 * Replaces the list reference; the previous list is neither cleared nor merged.
	 */
	public void setMonitors(List<MonitorOverviewData> monitors) {
		this.monitors = monitors;
	}

	public EventSummary getAlarmSummary() {
		return alarmSummary;
	}

	public void setAlarmSummary(EventSummary alarmSummary) {
		this.alarmSummary = alarmSummary;
	}
}
