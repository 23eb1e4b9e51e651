/*
 * Integration tests of the devices overview table through GetTableDataCommand, each selecting
 * devices by a freshly made tag through TagOverviewRequest. One test checks paging and descending
 * name order across two pages. The other checks that a row's alarm summary counts only the events
 * whose source names that device. Each test creates its own devices and events and removes them in
 * finally, so reruns start clean.
 */
package rs.zendenix.icmynet.nms.server.content.overview.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import rs.zendenix.icmynet.model.device.Tag;
import rs.zendenix.icmynet.model.event.Event;
import rs.zendenix.icmynet.model.event.EventSummary;
import rs.zendenix.icmynet.nms.client.ui.content.overview.table.command.GetTableDataCommand;
import rs.zendenix.icmynet.nms.client.ui.content.overview.table.display.DeviceTableColumn;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DeviceSavePropertiesCommand;
import rs.zendenix.icmynet.nms.server.MainFixture;
import rs.zendenix.icmynet.nms.shared.content.overview.request.TagOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.table.NmsOverviewTableData;
import rs.zendenix.icmynet.nms.shared.content.overview.table.OverviewTableElement;
import rs.zendenix.icmynet.view.commons.table.data.SortDirection;

/** The overview table of a tree node (here a tag), paged and sorted by name. */
class GetTableDataTest {

	@Test
	void tagNodeTableIsPagedAndSorted() throws Exception {
		String tag = MainFixture.unique("overview");
		List<Long> ids = new ArrayList<>();
		try {
			// Created in the order b, a, c, so the expected order c, b, a can only come from the
			// requested sort.
			for (String suffix : new String[] { "b", "a", "c" }) {
				// ids.size() is read before the add, giving addresses ending .210, .211 and .212
				// for the three devices.
				Long id = MainFixture.newDevice(tag + "-" + suffix, "198.51.100." + (210 + ids.size()));
				ids.add(id);
				DeviceSavePropertiesCommand save = new DeviceSavePropertiesCommand(MainFixture.session(), MainFixture.device(id), Collections.emptyList());
				save.getTags().add(tag);
				MainFixture.run(save);
			}
			Long tagId = MainFixture.inEm(em -> em.createQuery("select t from Tag t where t.name = :n", Tag.class)
					.setParameter("n", tag.toLowerCase()).getSingleResult().getId());
			TagOverviewRequest request = new TagOverviewRequest();
			request.setTagId(tagId);
			request.setOffset(0);
			// A page of two over three devices: offset 0 gives c and b, and offset 2 gives only a.
			request.setPageSize(2);
			request.setSortColumn(DeviceTableColumn.NAME);
			request.setSortDirection(SortDirection.DESCENDING);
			GetTableDataCommand command = new GetTableDataCommand(MainFixture.session());
			command.setRequest(request);
			NmsOverviewTableData data = MainFixture.run(command).getData();
			// The total counts all tagged devices, not just the two on this page.
			assertEquals(3, data.getTotalRowCount());
			List<String> names = data.getElements().stream().map(OverviewTableElement::getName).collect(Collectors.toList());
			assertEquals(List.of(tag + "-c", tag + "-b"), names);
			assertTrue(data.getElements().get(0).getTags().contains(tag.toLowerCase()));

			// Reruns the same command with only the offset moved.
			request.setOffset(2);
			assertEquals(List.of(tag + "-a"), MainFixture.run(command).getData().getElements().stream()
					.map(OverviewTableElement::getName).collect(Collectors.toList()));
		} finally {
			ids.forEach(MainFixture::removeDevice);
		}
	}

	/** A device's row counts the active alarms of its monitors (MONITOR(m)-DEVICE(d)), not another device's. */
	@Test
	void deviceRowCountsItsMonitorsActiveAlarms() throws Exception {
		String tag = MainFixture.unique("alarmed");
		Long id = MainFixture.newDevice(tag, "198.51.100.220");
		List<Long> events = new ArrayList<>();
		try {
			DeviceSavePropertiesCommand save = new DeviceSavePropertiesCommand(MainFixture.session(), MainFixture.device(id), Collections.emptyList());
			save.getTags().add(tag);
			MainFixture.run(save);
			// The second source prefixes a 1 to the id, e.g. id 57 gives DEVICE(57) and
			// DEVICE(157); the count of 1 below shows the lookalike is not matched.
			for (String source : new String[] { "MONITOR(12)-DEVICE(" + id + ")", "MONITOR(12)-DEVICE(1" + id + ")" }) {
				events.add(MainFixture.inEm(em -> {
					Event event = new Event();
					event.setLevel(3);
					event.setSourceDescription(source);
					em.persist(event);
					// Flush forces the insert so the id is assigned before the lambda returns it.
					em.flush();
					return event.getId();
				}));
			}
			TagOverviewRequest request = new TagOverviewRequest();
			request.setTagId(MainFixture.inEm(em -> em.createQuery("select t from Tag t where t.name = :n", Tag.class)
					.setParameter("n", tag.toLowerCase()).getSingleResult().getId()));
			request.setOffset(0);
			request.setPageSize(10);
			GetTableDataCommand command = new GetTableDataCommand(MainFixture.session());
			command.setRequest(request);
			EventSummary summary = MainFixture.run(command).getData().getElements().get(0).getAlarmSummary();
			assertTrue(summary.isActive());
			// The per-level counts sum to 1: only the event naming this device.
			assertEquals(1, Arrays.stream(summary.getLevelCount()).sum());
		} finally {
			// Events are deleted before the device is removed, by the ids collected above.
			MainFixture.inEm(em -> em.createQuery("delete from Event e where e.id in :ids").setParameter("ids", events).executeUpdate());
			MainFixture.removeDevice(id);
		}
	}
}
