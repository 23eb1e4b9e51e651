/*
 * Runs one SNMP monitor on the agent through the main-view commands as a single ordered scenario,
 * since each step needs what the earlier ones left. storeType saves a one-resource monitor type
 * and reloads it. The monitor is added, found again by type with find, disabled and re-enabled,
 * then executed, and its data, indicators, overview and alarms are read back. A group is then
 * created, assigned, listed, renamed, reported through pdf and deleted. The monitor is deleted in
 * finally, and its absence is checked before the type is removed.
 */
package rs.zendenix.icmynet.nms.server.monitors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

import rs.zendenix.icmynet.manager.TypeUtils;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.MonitorGroup;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.model.typology.MonitorTypeType;
import rs.zendenix.icmynet.model.typology.ResourceType;
import rs.zendenix.icmynet.model.typology.ValueType;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ManageTypesCommand;
import rs.zendenix.icmynet.nms.client.ui.content.group.table.command.DeleteMonitorGroupCommand;
import rs.zendenix.icmynet.nms.client.ui.content.group.table.command.EditMonitorGroupCommand;
import rs.zendenix.icmynet.nms.client.ui.content.group.table.command.GetMonitorGroupCommand;
import rs.zendenix.icmynet.nms.client.ui.content.group.table.command.GetMonitorGroupsTableDataCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.AddMonitorCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DeleteMonitorCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.ExecuteMonitorsCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.GetDeviceCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.GetMonitorsCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.SetMonitorCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors.EditMonitorCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors.GetAlarmsForMonitorCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors.GetMonitorCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors.GetMonitorGroupsForMonitorCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors.LoadDataCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors.LoadIndicatorsDataCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.groups.CreateMonitorGroupCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.groups.GetAllMonitorGroupsCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.groups.GetMonitorsForGroupCommand;
import rs.zendenix.icmynet.nms.server.MainFixture;
import rs.zendenix.icmynet.nms.server.report.MonitorGroupReportBuilder;
import rs.zendenix.icmynet.nms.server.report.MonitorReportBuilder;

/** On one SNMP monitor of the agent: add, list, enable/disable, execute, load data, overview, groups, reports, delete. */
class MonitorJobsTest {

	/**
	 * Builds an SNMP type for network devices polled every 30 with timeout 5. Its one resource,
	 * "services", reads OID 1.3.6.1.2.1.1.7.0 as INT32. The value type is loaded as an entity so
	 * the store links to the existing row.
	 */
	private static MonitorType storeType(String name) throws Exception {
		MonitorType mt = new MonitorType();
		mt.setName(name);
		mt.setDescription("main-view test");
		mt.setType(MonitorTypeType.SNMP);
		mt.setEnabled(true);
		mt.setCharted(true);
		mt.setPeriod(30);
		mt.setTimeout(5);
		mt.setOrdering(1);
		mt.setIndSystem(false);
		mt.setDeviceType(TypeUtils.networkDeviceType);
		ResourceType rt = new ResourceType();
		rt.setName("services");
		rt.setOidPrefix("1.3.6.1.2.1.1.7.0");
		rt.setValueType(MainFixture.inEm(em -> em.find(ValueType.class, ValueType.INT32)));
		rt.setOrdering(1);
		rt.setHidden(false);
		rt.setMonitorType(mt);
		ManageTypesCommand command = new ManageTypesCommand(MainFixture.session());
		command.setCommandType(ManageTypesCommand.COMMAND_TYPE.STORE);
		command.setMonitorType(mt);
		Long id = MainFixture.run(command).getMonitorType().getId();
		// as the monitor type tree hands it over: a detached copy read from the database
		return MainFixture.inEm(em -> {
			MonitorType stored = em.find(MonitorType.class, id);
			// The size() calls load both collections before the entity manager closes, so the copy
			// handed back still has them.
			stored.getResourceTypes().size();
			stored.getResourceCompositeTypes().size();
			return rs.zendenix.icmynet.manager.JpaUtils.removeProxiesFor(stored);
		});
	}

	/**
	 * Returns the device's first monitor whose type id matches, or null. This serves both the
	 * lookup after adding and the absence check after deleting.
	 */
	private static Monitor find(Device device, MonitorType type) throws Exception {
		return MainFixture.run(new GetMonitorsCommand(MainFixture.session(), device)).getList().stream()
				.filter(m -> m.getMonitorType().getId().equals(type.getId())).findFirst().orElse(null);
	}

	private static byte[] pdf(boolean group, String... params) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Joins the parameters with "|" and splits them again with limit -1, so trailing empty
		// strings are kept as fields. The monitor report's 15 arguments, the last five empty, give
		// 15 fields, where a plain split would drop the trailing five.
		String[] split = String.join("|", params).split("\\|", -1);
		if (group) {
			new MonitorGroupReportBuilder(split).createPDFReport(out);
		} else {
			new MonitorReportBuilder(split).createPDFReport(out);
		}
		return out.toByteArray();
	}

	@Test
	void monitorLifecycleThroughTheMainView() throws Exception {
		// the agent first: its discovery would give it a monitor of every network device monitor type stored before
		Device device = MainFixture.run(new GetDeviceCommand(MainFixture.session(), MainFixture.agent())).getDevice();
		MonitorType type = storeType(MainFixture.unique("mon"));
		MainFixture.run(new AddMonitorCommand(MainFixture.session(), type, device, null));
		Monitor monitor = find(device, type);
		assertNotNull(monitor, "added monitor not listed");
		Long id = monitor.getId();
		String groupName = MainFixture.unique("group");
		Long groupId = null;
		try {
			// Each change is sent through SetMonitorCommand. The disabled state is read back
			// before the monitor is enabled again for execution.
			monitor.setEnabled(false);
			MainFixture.run(new SetMonitorCommand(MainFixture.session(), monitor));
			assertFalse(MainFixture.run(new GetMonitorCommand(MainFixture.session(), id)).getMonitor().getEnabled());
			monitor.setEnabled(true);
			MainFixture.run(new SetMonitorCommand(MainFixture.session(), monitor));

			// The window runs from 60 s before execution to 60 s after, so it brackets the sample
			// that the execution writes.
			long start = System.currentTimeMillis() - 60_000;
			Monitor executed = MainFixture.run(new ExecuteMonitorsCommand(MainFixture.session(), Collections.singletonList(monitor))).getList().get(0);
			assertEquals("72", executed.getResources().get(0).getValue(), "sysServices of snmpd");
			// LoadData and LoadIndicatorsData depend on the execution above having written data in
			// this window.
			Date from = new Date(start), to = new Date(System.currentTimeMillis() + 60_000);
			assertFalse(MainFixture.run(new LoadDataCommand(MainFixture.session(), id, from, to)).getDatasets().isEmpty());
			assertFalse(MainFixture.run(new LoadIndicatorsDataCommand(MainFixture.session(), id, from, to)).getIndicatorsDatasets().isEmpty());
			Monitor overview = MainFixture.run(new GetMonitorCommand(MainFixture.session(), id)).getMonitor();
			assertEquals(type.getName(), overview.getMonitorType().getName());
			assertTrue(MainFixture.run(new GetAlarmsForMonitorCommand(MainFixture.session(), overview)).getEvents().isEmpty());

			// groups: create, list, assign through EditMonitor, table, rename, report
			MonitorGroup group = new MonitorGroup();
			group.setName(groupName);
			group = MainFixture.run(new CreateMonitorGroupCommand(MainFixture.session(), group)).getMonitorGroup();
			groupId = group.getId();
			// Copied to an effectively final variable because groupId is reassigned, and lambdas
			// can only capture effectively final locals.
			Long gid = groupId;
			assertTrue(MainFixture.run(new GetAllMonitorGroupsCommand(MainFixture.session())).getGroups().stream()
					.anyMatch(g -> g.getIdMonitorGroup().equals(gid)));
			// The group is assigned by editing the monitor, not through a group command. The group
			// must then be the monitor's only group.
			overview.setMonitorGroups(new HashSet<>(Collections.singleton(group)));
			MainFixture.run(new EditMonitorCommand(MainFixture.session(), overview));
			assertEquals(Collections.singletonList(groupName),
					MainFixture.run(new GetMonitorGroupsForMonitorCommand(MainFixture.session(), id)).getMonitorGroups().stream().map(MonitorGroup::getName)
							.collect(java.util.stream.Collectors.toList()));
			GetMonitorsForGroupCommand members = new GetMonitorsForGroupCommand(MainFixture.session());
			members.setGroupId(groupId);
			assertEquals(id, MainFixture.run(members).getMonitorNodes().get(0).getIdMonitor());
			GetMonitorGroupsTableDataCommand table = new GetMonitorGroupsTableDataCommand(MainFixture.session());
			table.setMonitorGroupId(groupId);
			// The group's table must hold exactly the one monitor.
			assertEquals(1, MainFixture.run(table).getTotalRowCount());
			group.setName(groupName + "-renamed");
			EditMonitorGroupCommand rename = new EditMonitorGroupCommand(MainFixture.session());
			rename.setMonitorGroup(group);
			MainFixture.run(rename);
			GetMonitorGroupCommand get = new GetMonitorGroupCommand(MainFixture.session());
			get.setMonitorGroupId(groupId);
			assertEquals(groupName + "-renamed", MainFixture.run(get).getMonitorGroup().getName());

			byte[] monitorPdf = pdf(false, "" + start, "" + to.getTime(), "" + id, type.getName(), "0", "72", "72", "72", "72", "services", "", "", "", "", "");
			// Only the first four bytes are checked, since a PDF file starts with %PDF. ISO_8859_1
			// maps each byte to one character.
			assertEquals("%PDF", new String(monitorPdf, 0, 4, StandardCharsets.ISO_8859_1));
			byte[] groupPdf = pdf(true, "" + start, "" + to.getTime(), "" + groupId, groupName);
			assertEquals("%PDF", new String(groupPdf, 0, 4, StandardCharsets.ISO_8859_1));

			DeleteMonitorGroupCommand delete = new DeleteMonitorGroupCommand(MainFixture.session());
			delete.setMonitorGroup(group);
			MainFixture.run(delete);
			groupId = null;
			assertFalse(MainFixture.run(new GetAllMonitorGroupsCommand(MainFixture.session())).getGroups().stream()
					.anyMatch(g -> g.getIdMonitorGroup().equals(gid)));
		} finally {
			// Runs even when a step fails, so the agent does not keep the test monitor.
			MainFixture.run(new DeleteMonitorCommand(MainFixture.session(), id));
		}
		// Resolves to the local assertNull below, as no JUnit assertNull is statically imported.
		assertNull(find(device, type));
		// Removed only after the monitor that used the type is gone.
		rs.zendenix.icmynet.nms.server.SettingsFixture.remove(MonitorType.class, type.getId());
	}

	private static void assertNull(Object value) {
		org.junit.jupiter.api.Assertions.assertNull(value, "monitor still listed after DeleteMonitor");
	}
}
