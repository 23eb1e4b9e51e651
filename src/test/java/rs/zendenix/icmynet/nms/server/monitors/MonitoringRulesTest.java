/*
 * Drives the monitoring job directly with chosen execution times and reads the resulting Monitor
 * rows back through JPA to check what the run did. Each test builds its own device type, devices
 * and monitor types through the SettingsFixture helpers and applies the monitor types so that
 * monitors exist. It then calls run with a simulated time and inspects state, last execution time
 * and resource values through monitorOf or stateOf. Created devices and the device type are
 * removed in finally blocks, so the rows are cleaned up even when an assertion fails.
 */
package rs.zendenix.icmynet.nms.server.monitors;

import static org.junit.jupiter.api.Assertions.*;
import static rs.zendenix.icmynet.nms.server.SettingsFixture.*;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.persistence.EntityManager;

import org.junit.jupiter.api.Test;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.model.typology.MonitorTypeType;
import rs.zendenix.icmynet.model.typology.ResourceCategory;
import rs.zendenix.icmynet.model.typology.ScriptMonitorTypeOptions;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ManageTypesCommand;

/** The rules of the monitoring run: a 5-minute monitor runs only on a 5-minute mark; a device without an SNMP policy and one no agent answers end in failed states with no values; each script monitor of a device keeps its own state. */
class MonitoringRulesTest {

	@Test
	void periodsAndFailedDevices() throws Exception {
		DeviceType dt = storeDeviceType(uniq("rules-dtype"));
		// Declared outside the try and left null until created, so the finally block can reach
		// whatever was made before a failure.
		Device noPolicy = null;
		Device unanswered = null;
		try {
			// the run polls each address once (one device an address), so these get loopback addresses of their own
			int host = 2 + (int) (System.nanoTime() % 120) * 2;
			noPolicy = snmpDevice(uniq("rules-nopolicy"), dt, "127.0.3." + host);
			unanswered = snmpDevice(uniq("rules-unanswered"), dt, "127.0.3." + (host + 1));
			// The ids are copied into locals so the lambda below and the later lookups work from
			// ids, not from the detached entities.
			Long noPolicyId = noPolicy.getId();
			Long wrongId = unanswered.getId();
			// Clearing the primary policy in its own committed transaction makes the job, which
			// loads devices itself, see this device without an SNMP policy.
			tx(em -> {
				em.find(Device.class, noPolicyId).setPrimaryPolicy(null);
			});
			MonitorType mt = snmpMonitorType(dt, uniq("rules-mtype"));
			// A 300-second period, checked below by a run off the 5-minute mark and one on it.
			mt.setPeriod(300);
			// STORE returns the persisted type with its ids, and APPLY is given that stored copy
			// so it creates monitors for this type.
			mt = manage(ManageTypesCommand.COMMAND_TYPE.STORE, null, mt).getMonitorType();
			assertTrue(manage(ManageTypesCommand.COMMAND_TYPE.APPLY, null, mt).isSuccess());

			// At minute 2, second 30 the 300-second monitor is not due, so neither monitor gets an
			// execution time.
			run(at(2, 30));
			assertNull(monitorOf(noPolicyId).getLastExecutionTime());
			assertNull(monitorOf(wrongId).getLastExecutionTime());

			// Minute 5, second 0 is a 5-minute mark, so this run executes both monitors.
			Date mark = at(5, 0);
			run(mark);
			Monitor failed = monitorOf(noPolicyId);
			assertEquals("FAIL - NO VALID SNMP POLICY", failed.getState());
			// The recorded execution time is the simulated mark handed to the job, not the wall
			// clock; at zeroes milliseconds so the comparison is exact.
			assertEquals(mark.getTime(), failed.getLastExecutionTime().getTime());
			// A failed run leaves the first resource with no value.
			assertNull(failed.getResources().get(0).getValue());
			Monitor silent = monitorOf(wrongId);
			// The unanswered device fails with a different state from the device without a policy.
			assertEquals("EXECUTION FAILED", silent.getState());
			assertNull(silent.getResources().get(0).getValue());
		} finally {
			deleteDevice(noPolicy);
			deleteDevice(unanswered);
			remove(DeviceType.class, dt.getId());
		}
	}

	@Test
	void scriptMonitorsOfOneDeviceKeepTheirOwnStates() throws Exception {
		DeviceType dt = storeDeviceType(uniq("script-dtype"));
		Device device = null;
		try {
			device = snmpDevice(uniq("script-device"), dt);
			// Two script monitor types on the same device type: one names a script that the
			// scripts test shows is listed, the other names a script that is not there.
			MonitorType working = manage(ManageTypesCommand.COMMAND_TYPE.STORE, null, scriptMonitorType(dt, "check_load.sh")).getMonitorType();
			MonitorType missing = manage(ManageTypesCommand.COMMAND_TYPE.STORE, null, scriptMonitorType(dt, "no_such_script.sh")).getMonitorType();
			assertTrue(manage(ManageTypesCommand.COMMAND_TYPE.APPLY, null, working).isSuccess());
			assertTrue(manage(ManageTypesCommand.COMMAND_TYPE.APPLY, null, missing).isSuccess());

			// One run executes both monitors of the single device; each must keep its own result,
			// not share the other's.
			run(halfMinute());
			assertEquals("SUCCESS", stateOf(working));
			assertEquals("EXECUTION FAILED", stateOf(missing));
		} finally {
			deleteDevice(device);
			remove(DeviceType.class, dt.getId());
		}
	}

	/**
	 * Builds an unsaved script monitor type from the SNMP fixture type: its type becomes SCRIPT,
	 * charting is turned off, the first resource type gets the category with id -22, and the
	 * script name goes into new script options.
	 */
	private static MonitorType scriptMonitorType(DeviceType dt, String script) {
		MonitorType mt = snmpMonitorType(dt, uniq("script-mtype"));
		mt.setType(MonitorTypeType.SCRIPT);
		mt.setCharted(false);
		mt.getResourceTypes().get(0).setResourceCategory(find(ResourceCategory.class, -22));
		ScriptMonitorTypeOptions options = new ScriptMonitorTypeOptions();
		options.setScriptName(script);
		mt.setScriptMonitorTypeOptions(options);
		return mt;
	}

	/**
	 * Keeps the current date and hour and sets only minute, second and millisecond. For example,
	 * at(5, 0) called at 14:47:12.345 gives 14:05:00.000, which may lie in the past; the job only
	 * sees it as its execution time.
	 */
	private static Date at(int minute, int second) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, second);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * Runs a fresh MonitoringPeriodJob synchronously. The chosen time goes both into the context
	 * and into the data map under EXECUTION_TIME, so the run uses it instead of the current time.
	 */
	private static void run(Date time) throws Exception {
		MonitoringPeriodJob job = new MonitoringPeriodJob();
		job.execute(context(job, time, Map.of(MonitoringPeriodJob.EXECUTION_TIME, time)));
	}

	/**
	 * getSingleResult throws unless exactly one monitor has this type, which holds here because
	 * each type is applied to one device.
	 */
	private static String stateOf(MonitorType type) {
		EntityManager em = em();
		try {
			return em.createQuery("SELECT m FROM Monitor m WHERE m.monitorType.id = :type", Monitor.class)
					.setParameter("type", type.getId()).getSingleResult().getState();
		} finally {
			em.close();
		}
	}

	/**
	 * Fails through getSingleResult unless the device has exactly one monitor; each device in
	 * these tests gets one from the single applied type.
	 */
	private static Monitor monitorOf(Long deviceId) {
		EntityManager em = em();
		try {
			Monitor monitor = em.createQuery("SELECT m FROM Monitor m WHERE m.device.idDevice = :id", Monitor.class)
					.setParameter("id", deviceId).getSingleResult();
			// Touches the resources collection while the EntityManager is still open, so the
			// caller can read getResources().get(0) after close.
			monitor.getResources().size();
			return monitor;
		} finally {
			em.close();
		}
	}
}
