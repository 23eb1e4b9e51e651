package rs.zendenix.icmynet.nms.shared.devices;

import java.util.List;

import rs.zendenix.icmynet.model.device.Resource;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.device.UserResource;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.model.typology.ResourceCategory;
import rs.zendenix.icmynet.nms.shared.content.overview.table.MonitorOverviewData;

public class ResourceTableColumn{

	private Subdevice subdevice;
	private List<ResourceCategory> resourceCategoryList;
	private List<MonitorOverviewData> monitors;
	private boolean isMonitor = false;

	public ResourceTableColumn(Subdevice subdevice,
			List<ResourceCategory> resourceCategoryList) {
		this.subdevice = subdevice;
		this.resourceCategoryList = resourceCategoryList;
	}

	/**
	 * Adds straight into the subdevice's own resource list, because this column keeps no list of
	 * its own.
	 */
	public void add(Resource resource) {
		getResourceList().add(resource);
	}

	public Subdevice getSubdevice() {
		return subdevice;
	}

	public List<Resource> getResourceList() {
		return subdevice.getResourceList();
	}

	/**
	 * Returns the first matching resource. Resources with no type are skipped, and null is
	 * returned when none matches.
	 */
	public Resource getResource(ResourceCategory resourceCategory) {
		for (Resource resource : getResourceList()) {
			if (resource.getResourceType() != null
					&& resource.getResourceType().getResourceCategory()
							.equals(resourceCategory)) {
				return resource;
			}
		}
		return null;
	}

	public UserResource getResource(String name) {
		for (Resource resource : getResourceList()) {
			if (resource instanceof UserResource) {
				UserResource ur = (UserResource) resource;
				// Each user resource must have a non-null name, or equals throws here.
				if (ur.getName().equals(name)) {
					return ur;
				}
			}
		}
		return null;
	}

	public MonitorOverviewData getMonitorData(MonitorType type) {
		// setMonitors must be called before this, because a null monitors list throws. Every
		// monitor type id must also be non-null for equals.
		for (MonitorOverviewData mod : monitors) {
			if (mod.getMonitorTypeId().equals(type.getId())) {
				return mod;
			}
		}
		return null;
	}

	/**
	 * A category with no resource in this column counts as hidden.
	 */
	public boolean isHidden(ResourceCategory resourceCategory) {
		Resource resource = getResource(resourceCategory);
		return resource != null ? resource.getResourceType().isHidden() : true;
	}

	public List<ResourceCategory> getResourceCategoryList() {
		return resourceCategoryList;
	}

	public boolean isMonitor() {
		return isMonitor;
	}

	public void setMonitor(boolean isMonitor) {
		this.isMonitor = isMonitor;
	}

	public List<MonitorOverviewData> getMonitors() {
		return monitors;
	}

	public void setMonitors(List<MonitorOverviewData> monitors) {
		this.monitors = monitors;
	}

}
