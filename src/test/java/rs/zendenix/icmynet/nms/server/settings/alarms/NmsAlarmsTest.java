/*
 * Exercises the NMS alarm commands on one alarm. It first stores a device type, an SNMP device of
 * that type and a monitor type, then finds the signed-in user and checks that the device appears
 * in the alarm scope tree. The alarm is saved with a criterion on RESOURCE_services, a DEVICE
 * scope holding the device id as text, and that user. It must then come back from the list, be
 * reported by the resource check as in use, and be removed. The finally block cleans up in reverse
 * order of creation: alarm, device, device type.
 */
package rs.zendenix.icmynet.nms.server.settings.alarms;

import static org.junit.jupiter.api.Assertions.*;
import static rs.zendenix.icmynet.nms.server.SettingsFixture.*;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.filter.SimpleCriterion;
import rs.zendenix.icmynet.model.login.User;
import rs.zendenix.icmynet.model.nms.NmsAlarm;
import rs.zendenix.icmynet.model.nms.NmsAlarmScopeType;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.nms.client.settings.commands.alarms.NmsAlarmGetCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.alarms.NmsAlarmGetResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.alarms.NmsAlarmRemoveCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.alarms.NmsAlarmRemoveResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.alarms.NmsAlarmSaveCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.alarms.NmsAlarmSaveResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.tree.NmsTreeSettingsCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.tree.NmsTreeSettingsResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.types.AlarmDefinedOnResourceCheckCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.AlarmDefinedOnResourceCheckResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ManageTypesCommand;
import rs.zendenix.icmynet.view.framework.client.ui.settings.commands.GetAllUsersCommand;
import rs.zendenix.icmynet.view.framework.client.ui.settings.commands.GetAllUsersResponse;
import rs.zendenix.icmynet.view.framework.server.SignIn;

/** An NMS alarm is saved for a device picked in the scope tree and a user, listed, found on its resource (AlarmDefinedOnResourceCheck), and removed. */
class NmsAlarmsTest {

	@Test
	void saveListCheckAndRemoveAnAlarm() throws Exception {
		// The device type is created before the try so the finally can always remove it; device
		// and alarmId stay null until created and are passed to the cleanup as they are.
		DeviceType dt = storeDeviceType(uniq("alarm-dtype"));
		Device device = null;
		Long alarmId = null;
		try {
			device = snmpDevice(uniq("alarm-device"), dt);
			// The monitor type returned by the STORE, not the one built for it, is used from here
			// on; its first resource type feeds the in-use check below.
			MonitorType mt = manage(ManageTypesCommand.COMMAND_TYPE.STORE, null, snmpMonitorType(dt, uniq("alarm-mtype"))).getMonitorType();

			GetAllUsersResponse users = run(new GetAllUsersCommand(session()));
			// The user is picked by the name SignIn gives for this session; orElseThrow fails the
			// test if that user is not among all users.
			User admin = users.getUsers().stream().filter(u -> SignIn.userName().equals(u.getUserName())).findFirst().orElseThrow();
			NmsTreeSettingsResponse tree = run(new NmsTreeSettingsCommand(session(), true));
			assertTrue(tree.isSuccess());
			Long deviceId = device.getId();
			// The alarm's scope points at this device, so the device must be among the settings
			// tree's nodes.
			assertTrue(tree.getList().stream().anyMatch(n -> deviceId.equals(n.getIdDevice())));

			NmsAlarm alarm = new NmsAlarm();
			alarm.setName(uniq("alarm"));
			alarm.setMessage("services reported");
			alarm.setLevel(2);
			// The criterion names the resource field, the operator and the value 0 as text, with
			// null as its fourth argument.
			alarm.setCriterion(new SimpleCriterion("RESOURCE_services", "NUMBER_GREATER_THAN", "0", null));
			alarm.setMonitorType(mt);
			alarm.setScopeType(NmsAlarmScopeType.DEVICE);
			// With DEVICE scope the scope id is the device id written as a string.
			alarm.setScopeId(deviceId.toString());
			alarm.setUsers(Collections.singletonList(admin));
			NmsAlarmSaveResponse saved = run(new NmsAlarmSaveCommand(session(), alarm));
			// On failure the RMI error text becomes the assertion message.
			assertTrue(saved.isSuccess(), saved.getRmiError());
			alarmId = saved.getSavedAlarm().getId();
			assertNotNull(alarmId);

			NmsAlarmGetResponse listed = run(new NmsAlarmGetCommand(session()));
			assertTrue(listed.isSuccess());
			// alarmId is assigned twice, so the lambdas below need this effectively final copy.
			Long id = alarmId;
			NmsAlarm found = listed.getAlarms().stream().filter(a -> id.equals(a.getId())).findFirst().orElseThrow();
			// The criteria are compared through toString, so every part of the criterion must
			// survive the save and reload.
			assertEquals(alarm.getCriterion().toString(), found.getCriterion().toString());
			assertEquals(SignIn.userName(), found.getUsers().get(0).getUserName());

			AlarmDefinedOnResourceCheckCommand check = new AlarmDefinedOnResourceCheckCommand(session());
			check.setMonitorType(mt);
			check.setResourceType(mt.getResourceTypes().get(0));
			AlarmDefinedOnResourceCheckResponse checked = run(check);
			// The monitor type is new, so this alarm is the only one on its resource; the check
			// must report it as in use with a list of exactly one alarm.
			assertTrue(checked.isInUseError());
			assertEquals(1, checked.getAlarmList().size());

			NmsAlarmRemoveResponse removed = run(new NmsAlarmRemoveCommand(session(), found));
			assertTrue(removed.isSuccess());
			// After removal the row is gone; the finally then calls remove with an id that no
			// longer exists.
			assertNull(find(NmsAlarm.class, id));
		} finally {
			remove(NmsAlarm.class, alarmId);
			deleteDevice(device);
			remove(DeviceType.class, dt.getId());
		}
	}
}
