/*
 * Checks NmsAlarmTrigger's matching without a running job, on monitors, alarms and events built in
 * memory. Only the two monitor types are stored, because the alarms and monitors point at them.
 * The device, components and monitors get fixed ids, so scope ids and source descriptions can be
 * written out literally. getMatchingAlarms filters alarms by monitor type, scope type and scope
 * id. getActiveEvents keeps the events whose source description equals the one AlarmUtils builds
 * for the monitor.
 */
package rs.zendenix.icmynet.nms.server.monitors.alarms;

import static org.junit.jupiter.api.Assertions.*;
import static rs.zendenix.icmynet.nms.server.SettingsFixture.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.event.Event;
import rs.zendenix.icmynet.model.nms.NmsAlarm;
import rs.zendenix.icmynet.model.nms.NmsAlarmScopeType;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ManageTypesCommand;

/** The rules the alarm check rests on: which alarms apply to a monitor (type, scope, scope id) and which open events are its own. */
class NmsAlarmTriggerTest {

	@Test
	void alarmsAndEventsAreMatchedByTypeScopeAndSource() throws Exception {
		DeviceType dt = storeDeviceType(uniq("trigger-dtype"));
		try {
			// Both types are stored so they carry distinct ids; typeB exists only to show that an
			// alarm on another type is skipped.
			MonitorType typeA = manage(ManageTypesCommand.COMMAND_TYPE.STORE, null, snmpMonitorType(dt, uniq("a"))).getMonitorType();
			MonitorType typeB = manage(ManageTypesCommand.COMMAND_TYPE.STORE, null, snmpMonitorType(dt, uniq("b"))).getMonitorType();
			// A device with id 7 and two components: port 41 sits on the device, and queue 42 has
			// no device of its own, only the port as its parent.
			Device device = new Device();
			device.setId(7L);
			Subdevice port = new Subdevice();
			port.setId(41L);
			port.setDevice(device);
			Subdevice queue = new Subdevice();
			queue.setId(42L);
			queue.setParent(port);
			Monitor onDevice = monitor(5L, typeA, device, null);
			// This monitor sits on the queue alone; its device is reached only through the queue's
			// parent.
			Monitor onComponent = monitor(6L, typeA, null, queue);

			// A DEVICE-scoped alarm with a null scope id covers every device of typeA.
			NmsAlarm anyDevice = alarm("any device", typeA, NmsAlarmScopeType.DEVICE, null);
			NmsAlarm otherDevice = alarm("device 8", typeA, NmsAlarmScopeType.DEVICE, "8");
			// The component scope id is the device id, a dash, then the component id, so 7 and 42
			// give "7-42".
			NmsAlarm thisComponent = alarm("component 7-42", typeA, NmsAlarmScopeType.COMPONENT, "7-42");
			NmsAlarm otherType = alarm("type b", typeB, NmsAlarmScopeType.DEVICE, "7");
			List<NmsAlarm> all = List.of(anyDevice, otherDevice, thisComponent, otherType);

			NmsAlarmTrigger trigger = new NmsAlarmTrigger();
			// Worked case for the device monitor: anyDevice matches (same type, null scope id);
			// otherDevice names device 8, not 7; thisComponent has COMPONENT scope; otherType has
			// scope id 7 but typeB. Only one alarm is left.
			assertEquals(List.of(anyDevice), trigger.getMatchingAlarms(onDevice, all));
			// For the component monitor, the DEVICE-scoped alarms drop out and "7-42" matches the
			// queue's id under its device.
			assertEquals(List.of(thisComponent), trigger.getMatchingAlarms(onComponent, all));

			// The source text takes device 7 from the port, the queue's parent, since the queue
			// holds no device.
			assertEquals("MONITOR(6)-COMPONENT(7-42)", AlarmUtils.getAlarmSourceDescriptionForMonitor(onComponent));
			Event own = event("MONITOR(6)-COMPONENT(7-42)");
			// The list is mutable so the final check can show that getActiveEvents returns a new
			// list and removes nothing from its input. The third event differs from the own one
			// only by monitor 16 instead of 6, so a match on the component part alone would take
			// it in.
			List<Event> active = new ArrayList<>(List.of(event("MONITOR(5)-DEVICE(7)"), own, event("MONITOR(16)-COMPONENT(7-42)")));
			assertEquals(List.of(own), trigger.getActiveEvents(onComponent, active));
			assertEquals(3, active.size());
		} finally {
			// Only the device type is removed here; the in-memory device, components, monitors,
			// alarms and events were never stored.
			remove(DeviceType.class, dt.getId());
		}
	}

	private static Monitor monitor(Long id, MonitorType type, Device device, Subdevice subdevice) {
		Monitor monitor = new Monitor();
		monitor.setId(id);
		monitor.setMonitorType(type);
		monitor.setDevice(device);
		monitor.setSubdevice(subdevice);
		return monitor;
	}

	private static NmsAlarm alarm(String name, MonitorType type, NmsAlarmScopeType scope, String scopeId) {
		NmsAlarm alarm = new NmsAlarm();
		alarm.setName(name);
		alarm.setMonitorType(type);
		alarm.setScopeType(scope);
		alarm.setScopeId(scopeId);
		return alarm;
	}

	private static Event event(String source) {
		Event event = new Event();
		event.setSourceDescription(source);
		return event;
	}
}
