/*
 * Checks one aggregation run from grain 0 to grain 1 on a single resource, straight through JDBC.
 * The test picks the last quarter-hour mark and writes three grain-0 samples into the dataset
 * tables whose suffix MonitorPersistanceManager gives for that time. It runs MonitorAggregator
 * with only the g0-to-g1 step enabled, then reads the one grain-1 row and deletes the resource's
 * rows from both grains.
 */
package rs.zendenix.icmynet.nms.server.monitors.persistance;

import static org.junit.jupiter.api.Assertions.*;
import static rs.zendenix.icmynet.nms.server.SettingsFixture.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;

import rs.zendenix.icmynet.manager.nms.MonitorPersistanceManager;

/** Grain-0 samples of the last quarter hour are aggregated into one grain-1 row (average, peak). */
class MonitorAggregatorTest {

	@Test
	void samplesAreAggregatedIntoTheNextGrain() throws Exception {
		// Rounds the clock down to the quarter hour, e.g. 10:37:22.5 becomes 10:30:00.000, so the
		// aggregation window ends exactly on time.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) / 15 * 15);
		Date time = cal.getTime();
		// A per-run resource id from the clock: a nanoTime ending in 123456789 gives -123456790,
		// so this run's rows are told apart by id.
		long resourceId = -(System.nanoTime() % 1000000000L) - 1;
		String suffix = sql(connection -> {
			// The suffix selects the dataset tables of the period that holds time; the same suffix
			// is used for the inserts, the query and the clean-up.
			String sfx = MonitorPersistanceManager.get(connection).getMonitorPersistProperties(time).getSuffix();
			// Two samples inside the window, one minute before the mark and on it, give average (3
			// + 9) / 2 = 6 and peak 9. The value 100, sixteen minutes back, lies outside the
			// window; counted, it would raise the average to about 37.3 and the peak to 100.
			insert(connection, "g0", sfx, resourceId, 3, time.getTime() - 60000);
			insert(connection, "g0", sfx, resourceId, 9, time.getTime());
			insert(connection, "g0", sfx, resourceId, 100, time.getTime() - 16 * 60000); // before the window
			return sfx;
		});

		MonitorAggregator job = new MonitorAggregator();
		// The G1-to-G2 and G2-to-G3 flags are false, so the run performs only the grain-0 to
		// grain-1 step checked here.
		job.execute(context(job, time, Map.of(MonitorAggregator.EXECUTION_TIME, time,
				MonitorAggregator.AGGREGATE_G1_TO_G2, false, MonitorAggregator.AGGREGATE_G2_TO_G3, false)));

		sql(connection -> {
			try (PreparedStatement query = connection.prepareStatement(
					"SELECT value, max_value, time FROM nms.dataset_resource_g1_" + suffix + " WHERE id_resource = ?")) {
				query.setLong(1, resourceId);
				ResultSet row = query.executeQuery();
				assertTrue(row.next(), "no grain-1 row");
				assertEquals(6.0, row.getDouble(1), 1e-9);
				assertEquals(9.0, row.getDouble(2), 1e-9);
				// The grain-1 row is stamped with the quarter-hour mark the run was given.
				assertEquals(time.getTime(), row.getTimestamp(3).getTime());
				assertFalse(row.next());
			}
			// Rows of both grains for this resource id are deleted so later runs start without
			// them; the grain-0 sample outside the window is removed with the others.
			for (String grain : new String[] { "g0", "g1" }) {
				connection.createStatement().execute("DELETE FROM nms.dataset_resource_" + grain + "_" + suffix + " WHERE id_resource = " + resourceId);
			}
			return null;
		});
	}

	/**
	 * Writes one grain-0 style row; the grain and suffix are pasted into the table name, and only
	 * the id, value and time are bound as parameters.
	 */
	static void insert(Connection connection, String grain, String suffix, long resourceId, double value, long time) throws Exception {
		try (PreparedStatement insert = connection.prepareStatement(
				"INSERT INTO nms.dataset_resource_" + grain + "_" + suffix + " (id_resource, value, time) VALUES (?, ?, ?)")) {
			insert.setLong(1, resourceId);
			insert.setDouble(2, value);
			insert.setTimestamp(3, new Timestamp(time));
			insert.executeUpdate();
		}
	}
}
