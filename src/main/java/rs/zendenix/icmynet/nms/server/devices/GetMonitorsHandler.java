/*
 * Handles the request for the monitors of one device or one subdevice. It loads the monitors
 * through a single per-request EntityManager and builds an event summary for each monitor that has
 * alarm definitions or open events. It then strips JPA proxies, sorts the monitors and their
 * resources, and returns both in the response. Lazy data must be touched before proxies are
 * removed, and proxies must be removed before sorting, because the EntityManager is closed when
 * the request ends. Any failure is printed and returns a response whose success flag is false.
 */
package rs.zendenix.icmynet.nms.server.devices;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.device.MonitorManager;
import rs.zendenix.icmynet.manager.device.MonitorManagerImpl;
import rs.zendenix.icmynet.manager.event.EventManager;
import rs.zendenix.icmynet.manager.event.EventManagerImpl;
import rs.zendenix.icmynet.manager.nms.NmsAlarmManager;
import rs.zendenix.icmynet.manager.nms.NmsAlarmManagerImpl;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.Resource;
import rs.zendenix.icmynet.model.device.ResourceComposite;
import rs.zendenix.icmynet.model.event.Event;
import rs.zendenix.icmynet.model.event.EventSummary;
import rs.zendenix.icmynet.model.nms.NmsAlarm;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.GetMonitorsCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.GetMonitorsResponse;
import rs.zendenix.icmynet.nms.server.monitors.alarms.AlarmUtils;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class GetMonitorsHandler implements CommandHandler<GetMonitorsCommand, GetMonitorsResponse> {

	/**
	 * Used only to log fetch, proxy-removal, sort and total timings in the device branch.
	 */
	private static final Log log = LogFactory.getLog(GetMonitorsHandler.class);

	/**
	 * Reports which command class this handler answers.
	 */
	public Class<GetMonitorsCommand> getCommandClass() {

		return GetMonitorsCommand.class;
	}

	@Override
	public GetMonitorsResponse handle(GetMonitorsCommand command) {

		GetMonitorsResponse response = new GetMonitorsResponse();

		// Starts as failure so that every exception path returns an unsuccessful response without
		// a list or event map.
		response.setSuccess(false);

		// One EntityManager is shared by all three managers below and is closed in the finally
		// block, so lazy data is only reachable inside the try.
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();

		try {

			MonitorManager monitorManager = new MonitorManagerImpl();
			monitorManager.setEm(em);

			EventManager eventManager = new EventManagerImpl();
			eventManager.setEm(em);

			NmsAlarmManager nmsAlarmManager = new NmsAlarmManagerImpl();
			nmsAlarmManager.setEm(em);

			// Start of the whole request, used for the "Total" log line.
			long time = System.currentTimeMillis();

			// A device takes precedence; the subdevice is only consulted when no device is given.
			if (command.getDevice() != null) {

				long time2 = System.currentTimeMillis();

				List<Monitor> monitors = monitorManager.findAllMonitorsForDevice(command.getDevice());

				log.info("fetch: " + (monitors != null ? monitors.size() : "0") + " monitor(s) in " + (System.currentTimeMillis() - time2) + "ms ");

				// Keyed by monitor id; only monitors with alarm definitions or open events get an
				// entry, so clients must treat a missing key as "nothing to show".
				Map<Long, EventSummary> eventMap = new HashMap<>();

				for (Monitor monitor : monitors) {

					// touch composite expressions so they are loaded before the proxies are removed
					for (ResourceComposite resource : monitor.getResourceComposites()) {
						resource.getResourceCompositeType().getExpression().toString();
					}

					// Runs while the EntityManager is open because it queries alarms and events
					// for each monitor.
					addAlarmsToResponse(monitor, eventMap, nmsAlarmManager, eventManager);
				}

				time2 = System.currentTimeMillis();

				// Replaces lazy proxies with plain objects so the list can be serialized after the
				// EntityManager closes; anything not loaded before this point is lost.
				monitors = (List<Monitor>) JpaUtils.removeProxiesFor(monitors);

				log.info("remove proxies: " + (monitors != null ? monitors.size() : "0") + " monitor(s) in " + (System.currentTimeMillis() - time2) + "ms ");

				time2 = System.currentTimeMillis();

				// Case-insensitive by monitor type name, e.g. "cpu" sorts before "Disk".
				if (monitors != null)
					monitors.sort((o1, o2) -> o1.getMonitorType().getName().compareToIgnoreCase(o2.getMonitorType().getName()));

				sortMonitorResources(monitors);

				log.info("sort: " + (monitors != null ? monitors.size() : "0") + " monitor(s) in " + (System.currentTimeMillis() - time2) + "ms ");

				response.setList(monitors);
				response.setEventMap(eventMap);

			} else if (command.getSubdevice() != null) {

				// Same steps as the device branch, without the timing logs.
				List<Monitor> monitors = monitorManager.findAllMonitorsForSubdevice(command.getSubdevice());

				Map<Long, EventSummary> eventMap = new HashMap<>();

				for (Monitor monitor : monitors) {

					// touch composite expressions so they are loaded before the proxies are removed
					for (ResourceComposite resource : monitor.getResourceComposites()) {
						resource.getResourceCompositeType().getExpression().toString();
					}

					addAlarmsToResponse(monitor, eventMap, nmsAlarmManager, eventManager);
				}

				monitors = (List<Monitor>) JpaUtils.removeProxiesFor(monitors);

				if (monitors != null)
					monitors.sort((o1, o2) -> o1.getMonitorType().getName().compareToIgnoreCase(o2.getMonitorType().getName()));

				sortMonitorResources(monitors);

				response.setList(monitors);
				response.setEventMap(eventMap);

			} else {

				// Caught below, so the caller gets success false rather than an exception.
				throw new Exception("Monitors can be found only for device or subdevice!");
			}

			log.info("Total: " + (response.getList() != null ? response.getList().size() : "0") + " monitor(s) in " + (System.currentTimeMillis() - time) + "ms ");

			response.setSuccess(true);

		} catch (Exception e) {

			// The exception is only printed; the response still carries success false.
			e.printStackTrace();

		} finally {
			em.close();
		}

		return response;
	}

	/**
	 * Sorts each monitor's resources and resource composites in place by their type's ordering
	 * value. When either ordering in a pair is null the comparator returns 0, so that pair is
	 * treated as equal and the stable sort keeps their current order. For example, orderings 3 and
	 * 1 swap, while 3 and null stay as they are.
	 */
	private void sortMonitorResources(List<Monitor> monitors) {

		for (Monitor monitor : monitors) {
			if (monitor.getResources() != null) {
				Collections.sort(monitor.getResources(), new Comparator<Resource>() {

					@Override
					public int compare(Resource o1, Resource o2) {
						if (o1.getResourceType().getOrdering() != null && o2.getResourceType().getOrdering() != null)
							return o1.getResourceType().getOrdering().compareTo(o2.getResourceType().getOrdering());
						else
							return 0;
					}
				});
			}

			if (monitor.getResourceComposites() != null) {
				Collections.sort(monitor.getResourceComposites(), new Comparator<ResourceComposite>() {

					@Override
					public int compare(ResourceComposite o1, ResourceComposite o2) {
						if (o1.getResourceCompositeType().getOrdering() != null && o2.getResourceCompositeType().getOrdering() != null)
							return o1.getResourceCompositeType().getOrdering().compareTo(o2.getResourceCompositeType().getOrdering());
						else
							return 0;
					}
				});
			}
		}

	}

	/**
	 * Builds one EventSummary per monitor from its alarm source description. The summary is stored
	 * in the map if the monitor's type has NMS alarm definitions, and also if any of the found
	 * events has no end time. Open events mark it active, add their levels and take the first
	 * event's activator condition.
	 */
	private void addAlarmsToResponse(Monitor monitor, Map<Long, EventSummary> eventMap, NmsAlarmManager nmsAlarmManager, EventManager eventManager) {

		String sourceDescription = AlarmUtils.getAlarmSourceDescriptionForMonitor(monitor);

		EventSummary eventSummary = new EventSummary(sourceDescription);

		List<NmsAlarm> listOfNmsAlarmsFromMonitor = nmsAlarmManager.getAllAlarmsForMonitorType(monitor.getMonitorType());

		if (listOfNmsAlarmsFromMonitor != null && !listOfNmsAlarmsFromMonitor.isEmpty()) {
			// Records level -1 to mark that alarms are defined for this monitor type, even when no
			// event is open.
			eventSummary.countLevel(-1);
			eventMap.put(monitor.getId(), eventSummary);
		}

		// Events are matched by the same description string the summary was created with, so both
		// must come from AlarmUtils for the lookup to match.
		List<Event> events = eventManager.findAllActiveEventsDescribedBy(sourceDescription);

		if (events != null && !events.isEmpty()) {

			// The condition comes from the first event in the list, even if that event has already
			// ended.
			eventSummary.setCondition(events.get(0).getActivatorCondition());

			for (Event event : events) {

				// Only events without an end time count; ended events neither set the active flag
				// nor add a level.
				if (event.getEndTime() == null) {

					eventSummary.setActive(true);
					eventSummary.countLevel(event.getLevel());

					// Putting the same summary object again for each open event is harmless; the
					// entry just points to the one shared instance.
					eventMap.put(monitor.getId(), eventSummary);
				}
			}
		}
	}
}
