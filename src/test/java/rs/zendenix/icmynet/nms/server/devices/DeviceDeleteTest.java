/*
 * Deletes components and devices through the dispatcher and checks the result in the database.
 * Each test builds its own device type and SNMP devices with the static fixture helpers. It then
 * sends delete commands through confirmed, which adds the password digest that a confirmed command
 * needs. Outcomes are read back with find, with DevicesInDiscovery, and with a plain SQL count of
 * monitors per monitor type. Every test removes its devices and device type in a finally block, so
 * the cleanup also runs when an assertion fails.
 */
package rs.zendenix.icmynet.nms.server.devices;

import static org.junit.jupiter.api.Assertions.*;
import static rs.zendenix.icmynet.nms.server.SettingsFixture.*;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import rs.zendenix.icmynet.jobs.server.bridge.discovery.utility.DevicesInDiscovery;
import rs.zendenix.icmynet.manager.TypeUtils;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ManageTypesCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.AddMonitorCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DeviceDeleteCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.SubdeviceDeleteCommand;
import rs.zendenix.icmynet.view.framework.client.service.aa.MD5CustomDigest;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;
import rs.zendenix.icmynet.view.framework.server.HostSettings;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandDispatcher;

/** A component and then its device are deleted behind the password dialog, with their monitors; deleting components leaves their devices free for discovery. */
class DeviceDeleteTest {

	/**
	 * Sends the command on the dispatcher's confirmed path. The password is the MD5CustomDigest
	 * digest of the configured signin.user.password setting, the value the password dialog would
	 * supply for the signed-in user.
	 */
	private static Response confirmed(Command<?> command) throws Exception {
		return CommandDispatcher.executeConfirmed(command, MD5CustomDigest.digestPassword(HostSettings.get("signin.user.password")));
	}

	@Test
	void componentThenDeviceAreDeletedWithTheirMonitors() throws Exception {
		// Builds one component-level and one device-level monitor of the same type, so the monitor
		// count steps from 2 to 1 to 0 as the component and then the device are deleted.
		DeviceType dt = storeDeviceType(uniq("del-dtype"));
		Device device = snmpDevice(uniq("del-device"), dt, "198.51.100.210");
		// Created outside the lambda so that the id set by persist can be read after the
		// transaction ends.
		Subdevice component = new Subdevice();
		try {
			tx(em -> {
				component.setName("eth-del");
				component.setIndex("7");
				// The device and the interface component type are looked up in this transaction's
				// entity manager, so persist links the component to managed entities rather than
				// detached copies.
				component.setDevice(em.find(Device.class, device.getId()));
				component.setSubdeviceType(em.find(TypeUtils.interfaceSubdeviceType.getClass(), TypeUtils.interfaceSubdeviceType.getId()));
				em.persist(component);
			});
			// The monitor type from the STORE response carries the generated id that monitors()
			// counts by.
			MonitorType mt = manage(ManageTypesCommand.COMMAND_TYPE.STORE, null, snmpMonitorType(dt, uniq("del-mtype"))).getMonitorType();
			// AddMonitorCommand takes either a device or a component, with null for the other:
			// this call targets the component and the next targets the device.
			run(new AddMonitorCommand(session(), mt, null, find(Subdevice.class, component.getId())));
			run(new AddMonitorCommand(session(), mt, find(Device.class, device.getId()), null));
			assertEquals(2, monitors(mt));

			SubdeviceDeleteCommand deleteComponent = new SubdeviceDeleteCommand(session());
			deleteComponent.setSubdeviceIds(Collections.singletonList(component.getId()));
			// Deleting the component must take only its own monitor: the device stays and one
			// monitor of the type is left.
			assertTrue(confirmed(deleteComponent).isSuccess());
			assertNull(find(Subdevice.class, component.getId()));
			assertNotNull(find(Device.class, device.getId()));
			assertEquals(1, monitors(mt));

			DeviceDeleteCommand deleteDevice = new DeviceDeleteCommand(session());
			deleteDevice.setDeviceId(device.getId());
			assertTrue(confirmed(deleteDevice).isSuccess());
			assertNull(find(Device.class, device.getId()));
			assertEquals(0, monitors(mt));
			// Removed only after the count reached 0, so no monitor row refers to the type any
			// more.
			remove(MonitorType.class, mt.getId());
		} finally {
			deleteDevice(device);
			remove(DeviceType.class, dt.getId());
		}
	}

	@Test
	void anExporterDeviceIsNotDeleted() throws Exception {
		// The device type's name is built from "Exporter". The delete command reports failure for
		// this device and its row must still exist.
		DeviceType dt = storeDeviceType(uniq("Exporter"));
		Device device = snmpDevice(uniq("exporter-device"), dt, "198.51.100.211");
		try {
			DeviceDeleteCommand delete = new DeviceDeleteCommand(session());
			delete.setDeviceId(device.getId());
			assertFalse(confirmed(delete).isSuccess());
			assertNotNull(find(Device.class, device.getId()));
		} finally {
			deleteDevice(device);
			remove(DeviceType.class, dt.getId());
		}
	}

	@Test
	void componentsOfTwoDevicesLeaveBothDevicesFreeForDiscovery() throws Exception {
		DeviceType dt = storeDeviceType(uniq("del-dtype"));
		Device first = snmpDevice(uniq("del-first"), dt, "198.51.100.212");
		Device second = snmpDevice(uniq("del-second"), dt, "198.51.100.213");
		try {
			SubdeviceDeleteCommand delete = new SubdeviceDeleteCommand(session());
			// Both components go in one command, and afterwards neither owning device may still be
			// listed in DevicesInDiscovery.
			delete.setSubdeviceIds(Arrays.asList(component(first), component(second)));
			assertTrue(confirmed(delete).isSuccess());
			assertFalse(DevicesInDiscovery.instance().contains(first.getId()));
			assertFalse(DevicesInDiscovery.instance().contains(second.getId()));
		} finally {
			deleteDevice(first);
			deleteDevice(second);
			remove(DeviceType.class, dt.getId());
		}
	}

	/**
	 * Persists an interface component with no index on the given device and returns its generated
	 * id.
	 */
	private static Long component(Device device) {
		Subdevice component = new Subdevice();
		tx(em -> {
			component.setName("eth-del");
			component.setDevice(em.find(Device.class, device.getId()));
			component.setSubdeviceType(em.find(TypeUtils.interfaceSubdeviceType.getClass(), TypeUtils.interfaceSubdeviceType.getId()));
			em.persist(component);
		});
		return component.getId();
	}

	/**
	 * Counts device.monitor rows for the type over plain JDBC. count(*) always yields exactly one
	 * row, so next() is not checked.
	 */
	private static long monitors(MonitorType mt) throws Exception {
		return sql(c -> {
			java.sql.PreparedStatement count = c.prepareStatement("SELECT count(*) FROM device.monitor WHERE id_monitor_type = ?");
			count.setLong(1, mt.getId());
			java.sql.ResultSet result = count.executeQuery();
			result.next();
			return result.getLong(1);
		});
	}
}
