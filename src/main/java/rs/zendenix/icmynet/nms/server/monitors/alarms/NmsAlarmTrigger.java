/*
 * Evaluates each NMS alarm's criterion against a monitor's current resource values and reconciles
 * the results with the events already active for the nms module. It starts events that newly fire,
 * finishes active ones whose alarm no longer fires, and finishes every active event of a disabled
 * monitor. checkForTriggeredAlarms does all database work in one transaction on its own
 * EntityManager. It records started and finished events with the alarm's users in two maps, which
 * callers read afterwards through the getters. The maps are not cleared when a call starts, so a
 * second call on the same instance adds to what the first one recorded.
 */
package rs.zendenix.icmynet.nms.server.monitors.alarms;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.EntityManager;
import javax.validation.constraints.NotNull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.DeviceUtils;
import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.ModuleUtils;
import rs.zendenix.icmynet.manager.device.MonitorManager;
import rs.zendenix.icmynet.manager.device.MonitorManagerImpl;
import rs.zendenix.icmynet.manager.event.EventManager;
import rs.zendenix.icmynet.manager.event.EventManagerImpl;
import rs.zendenix.icmynet.manager.nms.NmsAlarmManager;
import rs.zendenix.icmynet.manager.nms.NmsAlarmManagerImpl;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.ResourceCommon;
import rs.zendenix.icmynet.model.event.Event;
import rs.zendenix.icmynet.model.filter.CompositeCriterion;
import rs.zendenix.icmynet.model.filter.Criterion;
import rs.zendenix.icmynet.model.filter.SimpleCriterion;
import rs.zendenix.icmynet.model.filter.provider.AbstractValueProvider;
import rs.zendenix.icmynet.model.login.User;
import rs.zendenix.icmynet.model.login.module.ModuleIdentificator;
import rs.zendenix.icmynet.model.nms.NmsAlarm;
import rs.zendenix.icmynet.model.nms.NmsAlarmScopeType;
import rs.zendenix.icmynet.model.nms.NmsAlarmValueProvider;
import rs.zendenix.icmynet.nms.server.monitors.MonitorPersistance;

public class NmsAlarmTrigger {
	private static Logger logger = LogManager.getLogger(NmsAlarmTrigger.class);
	/**
	 * Used both to look up the module whose active events are loaded and as the tag under which
	 * every event is saved.
	 */
	private static final String NMS_MODULE_TAG = "nms";

	/**
	 * Shared by criterion evaluation in trigger and by getTriggerValues, so the values reported
	 * are read the same way they were tested.
	 */
	private static AbstractValueProvider<String, Map<String, ResourceCommon>> valueProvider = new NmsAlarmValueProvider();

	private List<Monitor> monitors;
	private List<Monitor> disabledMonitors;
	private Date time;

	/**
	 * Keyed by the saved event and holding the alarm's users; an alarm with no users produces no
	 * entry, so no one is notified.
	 */
	private Map<Event, List<User>> newActiveAlarms;
	private Map<Event, List<User>> newInactiveAlarms;

	/**
	 * getMatchingAlarms and getActiveEvents use no instance fields, so they work on an instance
	 * built this way even though its lists, time and maps stay null.
	 */
	NmsAlarmTrigger() {
		// allow package only access
	}

	public NmsAlarmTrigger(List<Monitor> monitors, List<Monitor> disabledMonitors, Date time) {
		this.monitors = monitors;
		this.disabledMonitors = disabledMonitors;
		// Becomes the start time of every event started and the end time of every event finished
		// during the check.
		this.time = time;

		newActiveAlarms = new HashMap<Event, List<User>>();
		newInactiveAlarms = new HashMap<Event, List<User>>();
	}

	public void checkForTriggeredAlarms() {
		logger.debug("Checking triggered nms alarms");

		// One EntityManager backs all three managers, so their reads and writes join the single
		// transaction begun below; it is closed in finally whatever happens.
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		try {
			NmsAlarmManager alarmMngr = new NmsAlarmManagerImpl();
			alarmMngr.setEm(em);
			EventManager eventMngr = new EventManagerImpl();
			eventMngr.setEm(em);
			MonitorManager monitorManager = new MonitorManagerImpl();
			monitorManager.setEm(em);

			List<NmsAlarm> allAlarms = alarmMngr.getAllAlarms();

			ModuleIdentificator module = ModuleUtils.moduleMap.get(NMS_MODULE_TAG);
			List<Event> foundActive = eventMngr.findAllActiveEventsForModule(module);
			// The copy is mutable because enabled monitors remove the events they claim; a null or
			// empty result leaves it empty.
			List<Event> allActiveEvents = new ArrayList<Event>();
			if (foundActive != null && !foundActive.isEmpty()) {
				allActiveEvents.addAll(foundActive);
			}

			em.getTransaction().begin();
			for (Monitor monitor : monitors) {
				List<NmsAlarm> alarms = getMatchingAlarms(monitor, allAlarms);

				if (alarms != null && !alarms.isEmpty()) {
					// Claimed events leave the pool, so the disabled-monitor loop cannot finish
					// them a second time. A monitor with no matching alarms claims nothing, and
					// its active events are left untouched.
					List<Event> activeEventsForMonitor = getActiveEvents(monitor, allActiveEvents);
					allActiveEvents.removeAll(activeEventsForMonitor);
					// Example: events for alarms A and B are active and now A and C fire. A is
					// found and removed, C is started, and B is left here to be finished.
					Map<EventIdentifier, Event> ongoing = new HashMap<EventIdentifier, Event>();
					for (Event event : activeEventsForMonitor) {
						ongoing.put(new EventIdentifier(event), event);
					}

					for (NmsAlarm alarm : alarms) {
						Event triggered = trigger(alarm, monitor);
						if (triggered != null) {
							EventIdentifier id = new EventIdentifier(triggered);
							if (ongoing.containsKey(id)) {
								logger.debug("Event ACTIVE [" + triggered.getActivatorDescription() + "(" + triggered.getLevel() + ") - "
										+ triggered.getSourceDescription() + "]");
								// event already exists
								ongoing.remove(id);
							} else {
								// new event, trigger

								// eventi mogu da se dogode pre no sto predje
								// monitor u stanje disabled zato treba proveriti
								// da li monitor i dalje postoji a dok se
								// aktivira event radio sa monitorom
								synchronized (MonitorPersistance.SYNC_OBJECT) {
									// The monitor is read again under the shared lock; if it was
									// deleted meanwhile, the new event is not saved.
									Monitor searchedMonitor = monitorManager.findMonitorById(monitor.getId());
									if (searchedMonitor != null) {
										// monitor postoji i nije obrisan
										startEvent(eventMngr, alarm, triggered);
									}
								}

							}
						}
					}

					if (ongoing.values().size() > 0) {
						// remains unfinished, finish them
						// trigger

						// eventi moraju da se zavrse bez obzira sa kim radi
						// monitor u trenutku verovatno nije dobro zbog finish
						// evenata
						synchronized (MonitorPersistance.SYNC_OBJECT) {

							// Each leftover is read again by id and finished only if it still
							// exists in the database.
							for (Event event : ongoing.values()) {
								// zavrsava event samo ako event postoji u bazi,
								// a pravi problem ako event i dalje postoji ali
								// je drugi appo vec promenio status eventa
								Event searchedEvent = eventMngr.findEventById(event.getId());
								if (searchedEvent != null) {
									finishEvent(alarmMngr, eventMngr, event);
								}
							}
						}
					}
				}

			}

			// end events monitors from disabled monitors
			for (Monitor disabledMonitor : disabledMonitors) {
				// Every active event whose source matches a disabled monitor is finished, whatever
				// alarms exist for it.
				List<Event> activeEventsForMonitor = getActiveEvents(disabledMonitor, allActiveEvents);
				for (Event event : activeEventsForMonitor) {
					finishEvent(alarmMngr, eventMngr, event);
				}
			}

			em.getTransaction().commit();
		} catch (Exception e) {
			// Both maps are emptied because the events they name were rolled back.
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			newActiveAlarms.clear();
			newInactiveAlarms.clear();
			logger.error("Error checking triggered nms alarms", e);
		} finally {
			em.close();
		}
	}

	private void startEvent(final EventManager eventMngr, final NmsAlarm alarm, Event triggered) {
		triggered.setStartTime(time);
		// The instance returned by saveEvent is the one kept as the map key.
		triggered = eventMngr.saveEvent(triggered, NMS_MODULE_TAG);
		List<User> list = alarm.getUsers();
		if (list != null && !list.isEmpty()) {
			newActiveAlarms.put(triggered, list);
		}
		logger.debug("Event START [" + triggered.getActivatorDescription() + "(" + triggered.getLevel() + ") - "
				+ triggered.getSourceDescription() + "]");
	}

	private void finishEvent(final NmsAlarmManager alarmMngr, final EventManager eventMngr, Event event) {
		event.setEndTime(time);
		event = eventMngr.saveEvent(event, NMS_MODULE_TAG);

		// The event holds no reference to its alarm, so the alarm is found again by name and start
		// message. If none matches, the event still ends but no one is notified.
		NmsAlarm alarm = alarmMngr.getAlarmForNameAndMessage(event.getActivatorDescription(), event.getStartMessage());
		if (alarm != null) {
			List<User> list = alarm.getUsers();
			if (list != null && !list.isEmpty()) {
				newInactiveAlarms.put(event, list);
			}
		}

		logger.debug("Event END [" + event.getActivatorDescription() + "(" + event.getLevel() + ") - " + event.getSourceDescription() + "]");
	}

	public Map<Event, List<User>> getNewActiveAlarms() {
		return newActiveAlarms;
	}

	public Map<Event, List<User>> getNewInactiveAlarms() {
		return newInactiveAlarms;
	}

	/**
	 * Only alarms with the same monitor type and scope type qualify. An alarm with a null scope id
	 * matches every scope of that type.
	 */
	List<NmsAlarm> getMatchingAlarms(@NotNull final Monitor monitor, @NotNull final List<NmsAlarm> allAlarms) {
		Objects.requireNonNull(monitor, "Monitor should not be null");
		Objects.requireNonNull(allAlarms, "AllAlarms should not be null");

		List<NmsAlarm> alarms = new ArrayList<NmsAlarm>();
		NmsAlarmScopeType scopeType = null;
		String scopeId = null;

		// A device takes precedence over a subdevice. For a component, device 5 and subdevice 12
		// give the scope id "5-12".
		if (monitor.getDevice() != null) {
			scopeType = NmsAlarmScopeType.DEVICE;
			scopeId = monitor.getDevice().getId().toString();
		} else if (monitor.getSubdevice() != null) {
			scopeType = NmsAlarmScopeType.COMPONENT;
			Long deviceId = DeviceUtils.findDeviceForSubdevice(monitor.getSubdevice()).getId();
			Long subdeviceId = monitor.getSubdevice().getId();
			scopeId = deviceId + "-" + subdeviceId;
		} else {
			// ne znamo kog je tipa
			return alarms;
		}

		for (NmsAlarm alarm : allAlarms) {
			if (alarm.getMonitorType().equals(monitor.getMonitorType()) && alarm.getScopeType().equals(scopeType)
					&& (alarm.getScopeId() == null || alarm.getScopeId().equals(scopeId))) {
				alarms.add(alarm);
			}
		}
		return alarms;
	}

	/**
	 * @param allActiveEvents
	 *            - NE MENJATI VISNU LISTU
	 */
	List<Event> getActiveEvents(@NotNull Monitor monitor, @NotNull List<Event> allActiveEvents) {
		// Matches on exact source description and returns a new list, leaving the input unchanged.
		Objects.requireNonNull(monitor, "Monitor should not be null");
		Objects.requireNonNull(allActiveEvents, "AllActiveEvents should not be null");

		String description = AlarmUtils.getAlarmSourceDescriptionForMonitor(monitor);
		List<Event> active = new LinkedList<Event>();

		for (Event event : allActiveEvents) {
			if (event.getSourceDescription().equals(description)) {
				active.add(event);
			}
		}
		return active;
	}

	private Event trigger(NmsAlarm alarm, Monitor monitor) {
		try {
			// An exception is logged and yields null, which counts as not firing; an already
			// active event for that alarm is then finished.
			if (alarm.getCriterion().eval(monitor.getResourceMap(), valueProvider)) {
				Event event = new Event();
				event.setActivatorDescription(alarm.getName());
				event.setActivatorCondition(alarm.getCriterion().toString());
				event.setLevel(alarm.getLevel());
				event.setSourceDescription(AlarmUtils.getAlarmSourceDescriptionForMonitor(monitor));
				event.setStartMessage(alarm.getMessage());
				// The recorded text lists each field the criterion tests, with its current value.
				event.setTriggeringValues(getTriggerValues(alarm.getCriterion(), monitor));
				return event;
			}
		} catch (Exception e) {
			logger.error("Error while triggering alarm: " + alarm.getName() + " and monitor: + " + monitor.getMonitorType().getName(), e);
		}
		return null;
	}

	/**
	 * Recurses through composite criteria and concatenates the parts, e.g. "a = 1.0; b = 2.0; ".
	 * Any other criterion type yields null, which StringBuffer appends as "null" inside a
	 * composite.
	 */
	private String getTriggerValues(Criterion criterion, Monitor monitor) {
		if (criterion instanceof SimpleCriterion) {
			SimpleCriterion sc = (SimpleCriterion) criterion;
			return sc.getFieldName() + " = " + valueProvider.getValue(monitor.getResourceMap(), sc.getFieldName()) + "; ";
		}

		if (criterion instanceof CompositeCriterion) {
			StringBuffer sb = new StringBuffer();
			CompositeCriterion cc = (CompositeCriterion) criterion;
			for (Criterion c : cc.getCriterions()) {
				sb.append(getTriggerValues(c, monitor));
			}
			return sb.toString();
		}

		return null;
	}

	/**
	 * Two events are the same occurrence when alarm name and source description are equal.
	 * hashCode combines both so it stays consistent with equals.
	 */
	private class EventIdentifier {
		private String alarm;
		private String source;

		public EventIdentifier(Event event) {
			this.alarm = event.getActivatorDescription();
			this.source = event.getSourceDescription();
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof EventIdentifier) {
				EventIdentifier id = (EventIdentifier) obj;
				return alarm.equals(id.alarm) && source.equals(id.source);
			}
			return false;
		}

		@Override
		public int hashCode() {
			return alarm.hashCode() + 12 * source.hashCode();
		}
	}

}
