/* Stand-in for the host application's NmsAlarmManagerImpl: alarm definitions over JPQL; an event belongs to the alarm whose name is its activator description. */
package rs.zendenix.icmynet.manager.nms;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import rs.zendenix.icmynet.manager.core.AbstractManager;
import rs.zendenix.icmynet.manager.event.EventManager;
import rs.zendenix.icmynet.model.event.Event;
import rs.zendenix.icmynet.model.nms.NmsAlarm;
import rs.zendenix.icmynet.model.nms.NmsAlarmScopeType;
import rs.zendenix.icmynet.model.typology.MonitorType;

public class NmsAlarmManagerImpl extends AbstractManager implements NmsAlarmManager {

	private static final String NMS_MODULE_TAG = "nms";

	@Override
	public List<NmsAlarm> getAllAlarms() {
		return em.createQuery("SELECT a FROM NmsAlarm a ORDER BY a.id", NmsAlarm.class).getResultList();
	}

	/**
	 * Never null.
	 */
	@Override
	public List<NmsAlarm> getAllAlarmsForMonitorType(MonitorType monitorType) {
		if (monitorType == null || monitorType.getId() == null) {
			return new ArrayList<>();
		}
		return em.createQuery("SELECT a FROM NmsAlarm a WHERE a.monitorType.id = :type ORDER BY a.id", NmsAlarm.class)
				.setParameter("type", monitorType.getId()).getResultList();
	}

	@Override
	public List<NmsAlarm> getAlarmsForScope(NmsAlarmScopeType scopeType, String scopeId) {
		return em.createQuery("SELECT a FROM NmsAlarm a WHERE a.scopeType = :scope AND a.scopeId = :id ORDER BY a.id",
				NmsAlarm.class).setParameter("scope", scopeType).setParameter("id", scopeId).getResultList();
	}

	@Override
	public List<NmsAlarm> getAllAlarmsForScope(NmsAlarmScopeType scopeType) {
		return em.createQuery("SELECT a FROM NmsAlarm a WHERE a.scopeType = :scope ORDER BY a.id", NmsAlarm.class)
				.setParameter("scope", scopeType).getResultList();
	}

	/**
	 * The alarm with this name and message, or null.
	 */
	@Override
	public NmsAlarm getAlarmForNameAndMessage(String name, String message) {
		List<NmsAlarm> alarms = em
				.createQuery("SELECT a FROM NmsAlarm a WHERE a.name = :name AND a.message = :message ORDER BY a.id",
						NmsAlarm.class).setParameter("name", name).setParameter("message", message).getResultList();
		return alarms.isEmpty() ? null : alarms.get(0);
	}

	@Override
	public void removeAlarm(Long id) {
		runInTransaction(() -> {
			NmsAlarm alarm = id == null ? null : em.find(NmsAlarm.class, id);
			if (alarm != null) {
				if (alarm.getMonitorType() != null && alarm.getMonitorType().getAlarms() != null) {
					alarm.getMonitorType().getAlarms().remove(alarm);
				}
				em.remove(alarm);
			}
		});
	}

	/**
	 * Ends (end time now) the active events raised by the alarm with this name.
	 */
	@Override
	public void closeAllActiveEventsForAlarmName(String name, EventManager eventManager) {
		runInTransaction(() -> {
			Date now = new Date();
			List<Event> events = em
					.createQuery("SELECT e FROM Event e WHERE e.endTime IS NULL AND e.activatorDescription = :name", Event.class)
					.setParameter("name", name).getResultList();
			for (Event event : events) {
				event.setEndTime(now);
				eventManager.saveEvent(event, NMS_MODULE_TAG);
			}
		});
	}

	/**
	 * Stores the alarm. When a stored alarm's definition changes (name, message, level, criterion,
	 * monitor type or scope), the events it raised so far are ended, since they no longer describe
	 * it. Returns the managed alarm.
	 */
	@Override
	public NmsAlarm persistAlarmAndOptionallyTerminateEvents(NmsAlarm alarm, EventManager eventManager) {
		return inTransaction(() -> {
			if (alarm.getId() != null) {
				NmsAlarm stored = em.find(NmsAlarm.class, alarm.getId());
				if (stored != null && changed(stored, alarm)) {
					closeAllActiveEventsForAlarmName(stored.getName(), eventManager);
				}
			}
			if (alarm.getId() == null) {
				em.persist(alarm);
				return alarm;
			}
			return em.merge(alarm);
		});
	}

	private boolean changed(NmsAlarm stored, NmsAlarm alarm) {
		return !Objects.equals(stored.getName(), alarm.getName()) || !Objects.equals(stored.getMessage(), alarm.getMessage())
				|| !Objects.equals(stored.getLevel(), alarm.getLevel())
				|| !Objects.equals(String.valueOf(stored.getCriterion()), String.valueOf(alarm.getCriterion()))
				|| !Objects.equals(stored.getMonitorType(), alarm.getMonitorType())
				|| !Objects.equals(stored.getScopeType(), alarm.getScopeType())
				|| !Objects.equals(stored.getScopeId(), alarm.getScopeId());
	}
}
