package rs.zendenix.icmynet.nms.shared.content.overview.table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A monitor as the overview tables show it: its type's name, whether it runs and the latest
 * values of its resources.
 */
public class MonitorOverviewData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private Boolean enabled;
	private Long monitorTypeId;
	/**
	 * Id of the subdevice the monitor belongs to; null for a monitor of the device itself.
	 */
	private Long idSubdevice;
	/**
	 * Ordering of the monitor type; null when the type sets none.
	 */
	private Integer ordering;
	private List<ResourceOverviewData> resources = new ArrayList<ResourceOverviewData>();

	public MonitorOverviewData() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * False when unknown.
	 */
	public boolean isEnabled() {
		return enabled != null && enabled.booleanValue();
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public Long getMonitorTypeId() {
		return monitorTypeId;
	}

	public void setMonitorTypeId(Long monitorTypeId) {
		this.monitorTypeId = monitorTypeId;
	}

	public Long getIdSubdevice() {
		return idSubdevice;
	}

	public void setIdSubdevice(Long idSubdevice) {
		this.idSubdevice = idSubdevice;
	}

	public Integer getOrdering() {
		return ordering;
	}

	public void setOrdering(Integer ordering) {
		this.ordering = ordering;
	}

	public List<ResourceOverviewData> getResources() {
		return resources;
	}

	public void setResources(List<ResourceOverviewData> resources) {
		this.resources = resources;
	}
}
