/* Stand-in for the host application's MonitorPersistanceManager: one set of dataset tables per week (nms.dataset_resource[composite]_g0..g3_<yyyyMMdd of the week's Monday>), created when missing. */
package rs.zendenix.icmynet.manager.nms;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MonitorPersistanceManager {

	private static final String SUFFIX_PATTERN = "yyyyMMdd";

	/** Serialises table creation within this JVM. */
	private static final Object CREATE_LOCK = new Object();

	private final Connection connection;

	private MonitorPersistanceManager(Connection connection) {
		this.connection = connection;
	}

	public static MonitorPersistanceManager get(Connection connection) {
		return new MonitorPersistanceManager(connection);
	}

	/**
	 * The properties for the week that holds time; that week's dataset tables exist afterwards.
	 */
	public MonitorPersistProperties getMonitorPersistProperties(Date time) throws SQLException {
		String suffix = getSuffix(time);
		ensureTables(connection, suffix);
		return new MonitorPersistProperties(suffix);
	}

	/**
	 * The suffix of the week holding time: the date of its Monday, e.g. "20240603".
	 */
	static String getSuffix(Date time) {
		return new SimpleDateFormat(SUFFIX_PATTERN).format(getWeekStart(time).getTime());
	}

	/**
	 * Monday 00:00:00.000 (local time) of the week holding time.
	 */
	static Calendar getWeekStart(Date time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(time);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		int daysSinceMonday = (calendar.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7;
		calendar.add(Calendar.DAY_OF_MONTH, -daysSinceMonday);
		return calendar;
	}

	/**
	 * The start of the week a suffix names.
	 */
	public static Calendar getCalendar(String suffix) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(SUFFIX_PATTERN);
		format.setLenient(false);
		if (suffix == null || suffix.length() != SUFFIX_PATTERN.length()) {
			throw new ParseException("not a week suffix: " + suffix, 0);
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(format.parse(suffix));
		return calendar;
	}

	/**
	 * The suffixes of the weeks from the one holding start to the one holding end.
	 */
	static List<String> getSuffixes(Date start, Date end) {
		List<String> suffixes = new ArrayList<>();
		Calendar week = getWeekStart(start);
		SimpleDateFormat format = new SimpleDateFormat(SUFFIX_PATTERN);
		while (!week.getTime().after(end)) {
			suffixes.add(format.format(week.getTime()));
			week.add(Calendar.DAY_OF_MONTH, 7);
		}
		return suffixes;
	}

	static String resourceTable(MonitorGrain grain, String suffix) {
		return "dataset_resource_" + grain.getName() + "_" + suffix;
	}

	static String resourceCompositeTable(MonitorGrain grain, String suffix) {
		return "dataset_resourcecomposite_" + grain.getName() + "_" + suffix;
	}

	/**
	 * Creates the week's eight tables (resource and resource composite, grains g0 to g3) that are
	 * missing, with an index on (id, time).
	 */
	private static void ensureTables(Connection connection, String suffix) throws SQLException {
		synchronized (CREATE_LOCK) {
			List<String> existing = new ArrayList<>();
			try (PreparedStatement statement = connection.prepareStatement(
					"SELECT tablename FROM pg_tables WHERE schemaname = 'nms' AND tablename LIKE ?")) {
				statement.setString(1, "dataset\\_resource%\\_" + suffix);
				try (ResultSet tables = statement.executeQuery()) {
					while (tables.next()) {
						existing.add(tables.getString(1));
					}
				}
			}
			if (existing.size() == 2 * MonitorGrain.values().length) {
				return;
			}
			try (Statement statement = connection.createStatement()) {
				statement.execute("CREATE SCHEMA IF NOT EXISTS nms");
				for (MonitorGrain grain : MonitorGrain.values()) {
					String resource = resourceTable(grain, suffix);
					if (!existing.contains(resource)) {
						statement.execute("CREATE TABLE IF NOT EXISTS nms." + resource
								+ " (id_resource bigint NOT NULL, value double precision, time timestamp NOT NULL, max_value double precision)");
						statement.execute("CREATE INDEX IF NOT EXISTS " + resource + "_idx ON nms." + resource + " (id_resource, time)");
					}
					String composite = resourceCompositeTable(grain, suffix);
					if (!existing.contains(composite)) {
						statement.execute("CREATE TABLE IF NOT EXISTS nms." + composite
								+ " (id_resource_composite bigint NOT NULL, value double precision, time timestamp NOT NULL, max_value double precision)");
						statement.execute("CREATE INDEX IF NOT EXISTS " + composite + "_idx ON nms." + composite + " (id_resource_composite, time)");
					}
				}
			}
		}
	}
}
