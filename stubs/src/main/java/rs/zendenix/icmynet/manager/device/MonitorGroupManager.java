/* Stand-in for the host application's MonitorGroupManager: monitor groups and their monitors. */
package rs.zendenix.icmynet.manager.device;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import rs.zendenix.icmynet.manager.core.AbstractManager;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.MonitorGroup;

public class MonitorGroupManager extends AbstractManager {

	public Optional<MonitorGroup> findMonitorGroupById(Long id) {
		if (id == null) {
			return Optional.empty();
		}
		return Optional.ofNullable(em.find(MonitorGroup.class, id));
	}

	public Optional<MonitorGroup> findMonitorGroupByName(String name) {
		List<MonitorGroup> groups = em
				.createQuery("SELECT g FROM MonitorGroup g WHERE g.name = :name ORDER BY g.id", MonitorGroup.class)
				.setParameter("name", name).getResultList();
		return groups.isEmpty() ? Optional.empty() : Optional.of(groups.get(0));
	}

	/**
	 * The group's monitors by id; none for a null group.
	 */
	public List<Monitor> findMonitorsForGroup(MonitorGroup group) {
		if (group == null || group.getId() == null) {
			return new ArrayList<>();
		}
		return em.createQuery("SELECT m FROM Monitor m JOIN m.monitorGroups g WHERE g.id = :id ORDER BY m.id", Monitor.class)
				.setParameter("id", group.getId()).getResultList();
	}

	public List<MonitorGroup> findAllMonitorGroups() {
		return em.createQuery("SELECT g FROM MonitorGroup g ORDER BY g.name", MonitorGroup.class).getResultList();
	}

	/**
	 * Also removes the group's links to its monitors (device.monitor_group_monitor).
	 */
	@Override
	public void deleteEntity(Object entity) {
		if (entity instanceof MonitorGroup && ((MonitorGroup) entity).getId() != null) {
			MonitorGroup group = (MonitorGroup) entity;
			runInTransaction(() -> {
				MonitorGroup managed = em.find(MonitorGroup.class, group.getId());
				if (managed == null) {
					return;
				}
				for (Monitor monitor : findMonitorsForGroup(managed)) {
					monitor.getMonitorGroups().remove(managed);
				}
				em.remove(managed);
			});
			return;
		}
		super.deleteEntity(entity);
	}
}
