/* Stand-in for the host application's MonitorManagerImpl: monitors over JPQL; edits from the client are copied onto the stored monitor field by field. */
package rs.zendenix.icmynet.manager.device;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rs.zendenix.icmynet.manager.core.AbstractManager;
import rs.zendenix.icmynet.model.common.Pair;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.MonitorGroup;
import rs.zendenix.icmynet.model.device.Resource;
import rs.zendenix.icmynet.model.device.ResourceComposite;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.model.typology.ResourceTypeCommon;

public class MonitorManagerImpl extends AbstractManager implements MonitorManager {

	/** Resources and composites in the order of their types. */
	private static final Comparator<ResourceTypeCommon> TYPE_ORDER = Comparator.nullsLast(
			Comparator.comparing(ResourceTypeCommon::getOrdering, Comparator.nullsLast(Comparator.naturalOrder())));

	/**
	 * Enabled (true) or disabled (false, also an unset flag) monitors.
	 */
	@Override
	public List<Monitor> findMonitorsByState(boolean enabled) {
		if (enabled) {
			return em.createQuery("SELECT m FROM Monitor m WHERE m.enabled = TRUE ORDER BY m.id", Monitor.class)
					.getResultList();
		}
		return em.createQuery("SELECT m FROM Monitor m WHERE m.enabled = FALSE OR m.enabled IS NULL ORDER BY m.id",
				Monitor.class).getResultList();
	}

	/**
	 * The monitor, or null when it is gone.
	 */
	@Override
	public Monitor findMonitorById(Long id) {
		return id == null ? null : em.find(Monitor.class, id);
	}

	@Override
	public List<Monitor> findAllMonitorsForDevice(Device device) {
		return em.createQuery("SELECT m FROM Monitor m WHERE m.device.idDevice = :id ORDER BY m.id", Monitor.class)
				.setParameter("id", device.getId()).getResultList();
	}

	@Override
	public List<Monitor> findAllMonitorsForSubdevice(Subdevice subdevice) {
		return em.createQuery("SELECT m FROM Monitor m WHERE m.subdevice.id = :id ORDER BY m.id", Monitor.class)
				.setParameter("id", subdevice.getId()).getResultList();
	}

	@Override
	public List<Monitor> findMonitorForMonitorType(MonitorType monitorType) {
		return em.createQuery("SELECT m FROM Monitor m WHERE m.monitorType.id = :id ORDER BY m.id", Monitor.class)
				.setParameter("id", monitorType.getId()).getResultList();
	}

	/**
	 * Copies the editable parts of the monitor (enabled, charted, groups, hidden flags of its
	 * resources and composites) onto the stored one; returns the stored monitor.
	 */
	@Override
	public Monitor updateMonitor(Monitor monitor) {
		return inTransaction(() -> {
			Monitor stored = em.find(Monitor.class, monitor.getId());
			if (stored == null) {
				throw new IllegalArgumentException("Monitor " + monitor.getId() + " does not exist.");
			}
			if (monitor.getEnabled() != null) {
				stored.setEnabled(monitor.getEnabled());
			}
			stored.setCharted(monitor.getCharted());
			Set<MonitorGroup> groups = new HashSet<>();
			if (monitor.getMonitorGroups() != null) {
				for (MonitorGroup group : monitor.getMonitorGroups()) {
					MonitorGroup managed = group.getId() == null ? null : em.find(MonitorGroup.class, group.getId());
					if (managed != null) {
						groups.add(managed);
					}
				}
			}
			stored.getMonitorGroups().clear();
			stored.getMonitorGroups().addAll(groups);
			if (monitor.getResources() != null) {
				for (Resource edited : monitor.getResources()) {
					for (Resource resource : stored.getResources()) {
						if (resource.getId() != null && resource.getId().equals(edited.getId()) && edited.isHidden() != null) {
							resource.setHidden(edited.isHidden());
						}
					}
				}
			}
			if (monitor.getResourceComposites() != null) {
				for (ResourceComposite edited : monitor.getResourceComposites()) {
					for (ResourceComposite composite : stored.getResourceComposites()) {
						if (composite.getId() != null && composite.getId().equals(edited.getId()) && edited.isHidden() != null) {
							composite.setHidden(edited.isHidden());
						}
					}
				}
			}
			return stored;
		});
	}

	/**
	 * Copies the enabled flag onto the stored monitor; returns the stored monitor (null when gone).
	 */
	@Override
	public Monitor updateMonitorState(Monitor monitor) {
		return inTransaction(() -> {
			Monitor stored = monitor.getId() == null ? null : em.find(Monitor.class, monitor.getId());
			if (stored != null && monitor.getEnabled() != null) {
				stored.setEnabled(monitor.getEnabled());
			}
			return stored;
		});
	}

	/**
	 * Removes the monitor with its resources and composites (and its group links); its readings
	 * stay in the dataset tables (see DeleteDatasetHelper).
	 */
	@Override
	public void deleteMonitor(Monitor monitor) {
		runInTransaction(() -> {
			Monitor stored = monitor.getId() == null ? null : em.find(Monitor.class, monitor.getId());
			if (stored == null) {
				return;
			}
			stored.getMonitorGroups().clear();
			if (stored.getDevice() != null && stored.getDevice().getMonitors() != null) {
				stored.getDevice().getMonitors().remove(stored);
			}
			if (stored.getSubdevice() != null && stored.getSubdevice().getMonitors() != null) {
				stored.getSubdevice().getMonitors().remove(stored);
			}
			em.remove(stored);
		});
	}

	/**
	 * Ids of the monitor's resources that are not hidden, in the order of their types.
	 */
	@Override
	public List<Long> getUnhiddenResourceIds(long monitorId) {
		List<Long> ids = new ArrayList<>();
		for (Resource resource : unhiddenResources(monitorId)) {
			ids.add(resource.getId());
		}
		return ids;
	}

	/**
	 * (name, unit) of the monitor's resources that are not hidden, then of its composites that are
	 * not hidden, each in the order of their types.
	 */
	@Override
	public List<Pair<String, String>> getResourcesNameAndUnit(long monitorId) {
		List<Pair<String, String>> result = new ArrayList<>();
		for (Resource resource : unhiddenResources(monitorId)) {
			result.add(new Pair<>(resource.getTypeName(), resource.getTypeUnit()));
		}
		for (ResourceComposite composite : unhiddenComposites(monitorId)) {
			result.add(new Pair<>(composite.getTypeName(), composite.getTypeUnit()));
		}
		return result;
	}

	List<Resource> unhiddenResources(long monitorId) {
		List<Resource> resources = em.createQuery(
				"SELECT r FROM Resource r WHERE r.monitor.id = :id AND (r.hidden = FALSE OR r.hidden IS NULL) ORDER BY r.id",
				Resource.class).setParameter("id", monitorId).getResultList();
		List<Resource> sorted = new ArrayList<>(resources);
		sorted.sort(Comparator.comparing(Resource::getResourceType, TYPE_ORDER));
		return sorted;
	}

	List<ResourceComposite> unhiddenComposites(long monitorId) {
		List<ResourceComposite> composites = em.createQuery(
				"SELECT r FROM ResourceComposite r WHERE r.monitor.id = :id AND (r.hidden = FALSE OR r.hidden IS NULL) ORDER BY r.id",
				ResourceComposite.class).setParameter("id", monitorId).getResultList();
		List<ResourceComposite> sorted = new ArrayList<>(composites);
		sorted.sort(Comparator.comparing(ResourceComposite::getResourceCompositeType, TYPE_ORDER));
		return sorted;
	}
}
