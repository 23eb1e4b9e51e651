package rs.zendenix.icmynet.nms.server.monitors.persistance;

import static org.junit.jupiter.api.Assertions.*;
import static rs.zendenix.icmynet.nms.server.SettingsFixture.*;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

import rs.zendenix.icmynet.manager.nms.MonitorPersistanceManager;

/** The clean-up drops grain-0 dataset weeks past their retention, and keeps the current week and coarser grains. */
class MonitorDatabaseCleanerTest {

	@Test
	void weeksPastTheRetentionAreDropped() throws Exception {
		Date old = new GregorianCalendar(2001, 0, 3).getTime();
		String oldSuffix = sql(c -> MonitorPersistanceManager.get(c).getMonitorPersistProperties(old).getSuffix());
		// a second old week, so that more weeks than the retention (READING_PERIOD_WEEKS + 1 for grain 0) exist
		sql(c -> MonitorPersistanceManager.get(c).getMonitorPersistProperties(new GregorianCalendar(2001, 0, 10).getTime()));
		String currentSuffix = sql(c -> MonitorPersistanceManager.get(c).getMonitorPersistProperties(new Date()).getSuffix());
		assertTrue(exists("dataset_resource_g0_" + oldSuffix));

		MonitorDatabaseCleaner job = new MonitorDatabaseCleaner();
		job.execute(context(job, new Date(), null));

		assertFalse(exists("dataset_resource_g0_" + oldSuffix));
		assertFalse(exists("dataset_resourcecomposite_g0_" + oldSuffix));
		assertTrue(exists("dataset_resource_g3_" + oldSuffix)); // kept by the 3-hour retention
		assertTrue(exists("dataset_resource_g0_" + currentSuffix));
	}

	private static boolean exists(String table) throws Exception {
		return sql(c -> c.createStatement()
				.executeQuery("SELECT 1 FROM pg_tables WHERE schemaname = 'nms' AND tablename = '" + table + "'").next());
	}
}
