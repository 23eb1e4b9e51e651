/*
 * Checks that scheduling data removal for a monitor deletes the chart samples of its resources and
 * no others. Two rows go into the current group-0 dataset table: one for a resource of an unsaved
 * monitor and one for an unrelated id. Removal for that monitor is scheduled, the test polls until
 * the first row is gone, and it asserts that the second row survives before deleting it.
 */
package rs.zendenix.icmynet.nms.server.devices.job.dataremoval;

import static org.junit.jupiter.api.Assertions.*;
import static rs.zendenix.icmynet.nms.server.SettingsFixture.*;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.Test;

import rs.zendenix.icmynet.manager.nms.MonitorPersistanceManager;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.Resource;

/** Removing a deleted monitor's data sets through DataRemovalScheduler / DataSetRemovalJob. */
class DataRemovalSchedulerTest {

	@Test
	void theDataSetsOfARemovedMonitorAreDeleted() throws Exception {
		Date time = new Date();
		// nanoTime % 1e9 lies in 0..999999999, so resourceId lies in -1..-1000000000. otherId is
		// exactly 1e9 lower, so the two ids never coincide.
		long resourceId = -(System.nanoTime() % 1000000000L) - 1;
		long otherId = resourceId - 1000000000L;
		String suffix = sql(connection -> {
			// The suffix for this time selects the dataset table that samples of the same time are
			// written to.
			String sfx = MonitorPersistanceManager.get(connection).getMonitorPersistProperties(time).getSuffix();
			for (long id : new long[] { resourceId, otherId }) {
				try (PreparedStatement insert = connection.prepareStatement(
						"INSERT INTO nms.dataset_resource_g0_" + sfx + " (id_resource, value, time) VALUES (?, 1, ?)")) {
					insert.setLong(1, id);
					insert.setTimestamp(2, new Timestamp(time.getTime()));
					insert.executeUpdate();
				}
			}
			return sfx;
		});
		// The monitor is never persisted: only its resource's id reaches the scheduler.
		Monitor monitor = new Monitor();
		Resource resource = new Resource();
		resource.setId(resourceId);
		monitor.getResources().add(resource);

		DataRemovalScheduler.scheduleAllDataRemoval(Collections.singletonList(monitor));

		// Removal is not awaited by scheduleAllDataRemoval, so the test polls every 100 ms for up
		// to 10 s before the final asserts.
		long deadline = System.currentTimeMillis() + 10000;
		while (count(suffix, resourceId) > 0 && System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
		}
		assertEquals(0, count(suffix, resourceId));
		// The unrelated row must still be there, and it is deleted by hand afterwards.
		assertEquals(1, count(suffix, otherId));
		sql(c -> c.createStatement().executeUpdate("DELETE FROM nms.dataset_resource_g0_" + suffix + " WHERE id_resource = " + otherId));
	}

	private static int count(String suffix, long id) throws Exception {
		return sql(c -> {
			ResultSet result = c.createStatement()
					.executeQuery("SELECT count(*) FROM nms.dataset_resource_g0_" + suffix + " WHERE id_resource = " + id);
			result.next();
			return result.getInt(1);
		});
	}
}
