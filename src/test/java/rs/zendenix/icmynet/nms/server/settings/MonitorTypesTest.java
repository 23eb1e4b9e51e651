/*
 * Follows one SNMP monitor type from creation to forced deletion on a fresh device type with one
 * device. The type is stored, listed by device type and applied, which creates the device's
 * monitor, and its resource type then counts as in use. A plain DELETE is refused while the type
 * is in use. ForceDeleteTypeCommand, sent through CommandDispatcher.executeConfirmed, fails with a
 * wrong password digest and removes the type and its monitors with the configured one. monitorsOf
 * is package-private so other settings tests can read a device's monitors with their resources
 * loaded.
 */
package rs.zendenix.icmynet.nms.server.settings;

import static org.junit.jupiter.api.Assertions.*;
import static rs.zendenix.icmynet.nms.server.SettingsFixture.*;

import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;

import org.junit.jupiter.api.Test;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.nms.client.settings.commands.IsResourceTypeInUseCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ForceDeleteTypeCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ForceDeleteTypeResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetMonitorTypesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetMonitorTypesResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ManageTypesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ManageTypesResponse;
import rs.zendenix.icmynet.view.framework.client.service.aa.MD5CustomDigest;
import rs.zendenix.icmynet.view.framework.client.service.exceptions.InsufficientPriviledgesException;
import rs.zendenix.icmynet.view.framework.server.HostSettings;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandDispatcher;

/** Monitor types are stored, listed, applied to devices, checked with IsResourceTypeInUse, and force-deleted behind the password. */
class MonitorTypesTest {

	@Test
	void storeListApplyAndForceDeleteAMonitorType() throws Exception {
		DeviceType dt = storeDeviceType(uniq("mt-dtype"));
		Device device = null;
		try {
			device = snmpDevice(uniq("mt-device"), dt);
			// The fixture type is stored with no device type argument, so STORE acts on the
			// monitor type.
			ManageTypesResponse stored = manage(ManageTypesCommand.COMMAND_TYPE.STORE, null, snmpMonitorType(dt, uniq("mtype")));
			assertTrue(stored.isSuccess(), stored.getErrMessage());
			MonitorType mt = stored.getMonitorType();
			// Storing also gives the type's resource types ids, which IsResourceTypeInUseCommand
			// needs.
			assertNotNull(mt.getResourceTypes().get(0).getId());

			GetMonitorTypesCommand get = new GetMonitorTypesCommand(session());
			// The device type is new, so the list must hold only the type stored here.
			get.setDeviceTypes(Collections.singletonList(dt));
			GetMonitorTypesResponse listed = run(get);
			assertTrue(listed.isSuccess());
			assertEquals(List.of(mt.getName()), listed.getMonitorTypeList().stream().map(MonitorType::getName).toList());
			// Before APPLY no monitor uses the resource type.
			assertFalse(run(new IsResourceTypeInUseCommand(session(), mt.getResourceTypes().get(0))).isInUse());

			// APPLY creates a monitor on each device of the type's device type; here that is the
			// single device, checked below.
			ManageTypesResponse applied = manage(ManageTypesCommand.COMMAND_TYPE.APPLY, null, mt);
			assertTrue(applied.isSuccess(), applied.getErrMessage());
			List<Monitor> monitors = monitorsOf(device.getId());
			assertEquals(1, monitors.size());
			// The monitor's resource carries the OID from the fixture's resource type, and the new
			// monitor is enabled.
			assertEquals("1.3.6.1.2.1.1.7.0", monitors.get(0).getResources().get(0).getOid());
			assertTrue(monitors.get(0).getEnabled());
			assertTrue(run(new IsResourceTypeInUseCommand(session(), mt.getResourceTypes().get(0))).isInUse());

			// a plain delete of a type in use is refused, the forced one (password confirmed) removes its monitors too
			ManageTypesResponse refused = manage(ManageTypesCommand.COMMAND_TYPE.DELETE, null, mt);
			assertFalse(refused.isSuccess());
			ForceDeleteTypeCommand force = new ForceDeleteTypeCommand(session());
			force.setMonitorType(mt);
			// A digest of a different password: the command is refused with
			// InsufficientPriviledgesException and the type stays.
			String wrong = MD5CustomDigest.digestPassword("not-the-password");
			assertThrows(InsufficientPriviledgesException.class, () -> CommandDispatcher.executeConfirmed(force, wrong));
			assertNotNull(find(MonitorType.class, mt.getId()));
			ForceDeleteTypeResponse forced = (ForceDeleteTypeResponse) CommandDispatcher.executeConfirmed(force,
					MD5CustomDigest.digestPassword(HostSettings.get("signin.user.password")));
			// The forced delete reports success through a null error message.
			assertNull(forced.getErrMessage());
			assertNull(find(MonitorType.class, mt.getId()));
			// The forced delete also took the device's monitors, which the plain delete would not
			// do.
			assertTrue(monitorsOf(device.getId()).isEmpty());
		} finally {
			deleteDevice(device);
			remove(DeviceType.class, dt.getId());
		}
	}

	/**
	 * Returns every monitor of the device, an empty list if none, with each resource collection
	 * touched so it can be read after the EntityManager closes.
	 */
	static List<Monitor> monitorsOf(Long deviceId) {
		EntityManager em = em();
		try {
			List<Monitor> monitors = em.createQuery("SELECT m FROM Monitor m WHERE m.device.idDevice = :id", Monitor.class)
					.setParameter("id", deviceId).getResultList();
			monitors.forEach(m -> m.getResources().size());
			return monitors;
		} finally {
			em.close();
		}
	}
}
