/*
 * Runs one monitoring period and checks everything it should produce. The test stores its own
 * device type, SNMP device and monitor type, then applies the type. It saves an alarm on the
 * services resource, scoped to that device and addressed to the signed-in user.
 * MonitoringPeriodJob is then executed once for a half-minute time. The test checks the monitor's
 * state, time and value, the chart sample row, an open alarm event and a mail file. The finally
 * block removes the alarm with its events, then the device and the device type.
 */
package rs.zendenix.icmynet.nms.server.monitors;

import static org.junit.jupiter.api.Assertions.*;
import static rs.zendenix.icmynet.nms.server.SettingsFixture.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import javax.persistence.EntityManager;

import org.junit.jupiter.api.Test;

import rs.zendenix.icmynet.manager.nms.MonitorPersistanceManager;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.filter.SimpleCriterion;
import rs.zendenix.icmynet.model.login.User;
import rs.zendenix.icmynet.model.nms.NmsAlarm;
import rs.zendenix.icmynet.model.nms.NmsAlarmScopeType;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.nms.client.settings.commands.alarms.NmsAlarmRemoveCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.alarms.NmsAlarmSaveCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ManageTypesCommand;
import rs.zendenix.icmynet.view.framework.client.ui.settings.commands.GetAllUsersCommand;
import rs.zendenix.icmynet.view.framework.server.HostSettings;
import rs.zendenix.icmynet.view.framework.server.SignIn;

/** The monitoring run executes a due SNMP monitor on the snmpd device, writes its state and a chart sample, raises the alarm and mails its user. */
class MonitoringPeriodJobTest {

	@Test
	void aDueSnmpMonitorIsExecutedPersistedAndAlarmed() throws Exception {
		DeviceType dt = storeDeviceType(uniq("run-dtype"));
		Device device = null;
		NmsAlarm alarm = null;
		try {
			device = snmpDevice(uniq("run-device"), dt);
			MonitorType mt = manage(ManageTypesCommand.COMMAND_TYPE.STORE, null, snmpMonitorType(dt, uniq("run-mtype"))).getMonitorType();
			// APPLY must succeed before the run. The test adds no monitor itself, and the job's
			// monitor is later found by device.
			assertTrue(manage(ManageTypesCommand.COMMAND_TYPE.APPLY, null, mt).isSuccess());
			// Picks the signed-in user out of all users by user name. orElseThrow fails the test
			// if that user is not listed.
			User admin = ((rs.zendenix.icmynet.view.framework.client.ui.settings.commands.GetAllUsersResponse) run(new GetAllUsersCommand(session())))
					.getUsers().stream().filter(u -> SignIn.userName().equals(u.getUserName())).findFirst().orElseThrow();
			alarm = new NmsAlarm();
			alarm.setName(uniq("run-alarm"));
			alarm.setMessage("services reported");
			alarm.setLevel(3);
			// The criterion is services greater than 0, and snmpd reports 72, so the alarm must
			// fire.
			alarm.setCriterion(new SimpleCriterion("RESOURCE_services", "NUMBER_GREATER_THAN", "0", null));
			alarm.setMonitorType(mt);
			alarm.setScopeType(NmsAlarmScopeType.DEVICE);
			alarm.setScopeId(device.getId().toString());
			alarm.setUsers(Collections.singletonList(admin));
			alarm = run(new NmsAlarmSaveCommand(session(), alarm)).getSavedAlarm();

			// The same Date is the job's fire time and its EXECUTION_TIME entry. It is also the
			// exact value expected later for lastExecutionTime and for the sample timestamp.
			Date time = halfMinute();
			new MonitoringPeriodJob().execute(context(new MonitoringPeriodJob(), time, Map.of(MonitoringPeriodJob.EXECUTION_TIME, time)));

			EntityManager em = em();
			try {
				// getSingleResult throws unless the device has exactly one monitor.
				Monitor monitor = em.createQuery("SELECT m FROM Monitor m WHERE m.device.idDevice = :id", Monitor.class)
						.setParameter("id", device.getId()).getSingleResult();
				assertEquals("SUCCESS", monitor.getState());
				assertEquals(time.getTime(), monitor.getLastExecutionTime().getTime());
				assertEquals("72", monitor.getResources().get(0).getValue());
				Connection connection = em.unwrap(Connection.class);
				connection.setAutoCommit(true);
				String suffix = MonitorPersistanceManager.get(connection).getMonitorPersistProperties(time).getSuffix();
				try (PreparedStatement query = connection.prepareStatement(
						"SELECT value FROM nms.dataset_resource_g0_" + suffix + " WHERE id_resource = ? AND time = ?")) {
					query.setLong(1, monitor.getResources().get(0).getId());
					query.setTimestamp(2, new Timestamp(time.getTime()));
					ResultSet sample = query.executeQuery();
					assertTrue(sample.next(), "no chart sample written");
					// The sample is stored as a number, so 72 is compared as a double.
					assertEquals(72.0, sample.getDouble(1), 1e-9);
				}
				try (PreparedStatement query = connection.prepareStatement(
						"SELECT level, time_end FROM event_alarm_action.event WHERE activator_description = ?")) {
					query.setString(1, alarm.getName());
					ResultSet event = query.executeQuery();
					assertTrue(event.next(), "no alarm event started");
					assertEquals(3, event.getInt(1));
					assertNull(event.getTimestamp(2));
				}
			} finally {
				em.close();
			}
			assertTrue(mailed(alarm.getName()), "no alarm e-mail written");
		} finally {
			// A null id means the alarm was never saved, so there is nothing to remove. Its events
			// are deleted by name as well.
			if (alarm != null && alarm.getId() != null) {
				run(new NmsAlarmRemoveCommand(session(), alarm));
				String name = alarm.getName();
				tx(em -> em.createNativeQuery("DELETE FROM event_alarm_action.event WHERE activator_description = ?1")
						.setParameter(1, name).executeUpdate());
			}
			deleteDevice(device);
			remove(DeviceType.class, dt.getId());
		}
	}

	/** The mail stand-in writes from a thread of its own: waits up to 10 s for a message naming the alarm. */
	private static boolean mailed(String alarmName) throws Exception {
		File folder = new File(HostSettings.get("mail.dir"));
		for (int i = 0; i < 100; i++) {
			// listFiles returns null when the folder does not exist, and the loop then keeps
			// waiting instead of failing.
			File[] files = folder.listFiles((dir, name) -> name.endsWith(".eml"));
			if (files != null) {
				for (File file : files) {
					String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
					// A file counts only if it names the active alarm and is addressed to the
					// signed-in user's e-mail.
					if (text.contains("ALARM ACTIVE: " + alarmName) && text.contains("To: " + SignIn.email())) {
						return true;
					}
				}
			}
			Thread.sleep(100);
		}
		return false;
	}
}
