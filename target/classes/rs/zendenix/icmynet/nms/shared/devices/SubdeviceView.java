package rs.zendenix.icmynet.nms.shared.devices;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.model.typology.ResourceCategory;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.nms.shared.content.overview.table.MonitorOverviewData;

public class SubdeviceView implements Serializable {
	private static final long serialVersionUID = 1L;
	private SubdeviceType subdeviceType;
	private List<Subdevice> subdeviceList = new ArrayList<>();
	private List<ResourceCategory> resourceCategoryList = new ArrayList<>();
	private List<MonitorType> monitorTypes = new ArrayList<>();
	private List<MonitorOverviewData> monitors = new ArrayList<>();

	/**
	 * Leaves subdeviceType null and all lists empty.
	 */
	public SubdeviceView() {
	}

	/**
	 * subdeviceType must be non-null. Its monitor-type list is kept as returned, with no copy made
	 * here.
	 */
	public SubdeviceView(SubdeviceType subdeviceType) {
		this.subdeviceType = subdeviceType;
		this.monitorTypes = subdeviceType.getMonitorTypes();	
		this.subdeviceList = new ArrayList<>();
		this.resourceCategoryList = new ArrayList<>();
	}

	/**
	 * The view starts with exactly this one subdevice. Further ones are appended through
	 * addSubdevice.
	 */
	public SubdeviceView(SubdeviceType subdeviceType, Subdevice subdevice) {
		this(subdeviceType);
		this.subdeviceList.add(subdevice);
	}

	public void addSubdevice(Subdevice subdevice) {
		this.subdeviceList.add(subdevice);
	}

	public SubdeviceType getSubdeviceType() {
		return subdeviceType;
	}

	public List<Subdevice> getSubdeviceList() {
		return subdeviceList;
	}

	public void setSubdeviceList(List<Subdevice> subdeviceList) {
		// The given list replaces the current one, and later addSubdevice calls go into it, so it
		// must be modifiable.
		this.subdeviceList = subdeviceList;
	}

	public List<ResourceCategory> getResourceCategoryList() {
		return resourceCategoryList;
	}

	public void setResourceCategoryList(List<ResourceCategory> resourceCategoryList) {
		this.resourceCategoryList = resourceCategoryList;
	}

	public List<MonitorOverviewData> getMonitors() {
		return monitors;
	}

	public void setMonitors(List<MonitorOverviewData> monitors) {
		this.monitors = monitors;
	}

	public List<MonitorType> getMonitorTypes() {
		return monitorTypes;
	}

	public void setMonitorTypes(List<MonitorType> monitorTypes) {
		this.monitorTypes = monitorTypes;
	}
	
}
