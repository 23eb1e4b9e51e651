package rs.zendenix.icmynet.nms.server.monitors.persistance;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.quartz.JobExecutionContext;

import rs.zendenix.icmynet.jobs.server.utility.ConnectionJob;
import rs.zendenix.icmynet.manager.nms.MonitorGrain;
import rs.zendenix.icmynet.manager.nms.MonitorPersistProperties;
import rs.zendenix.icmynet.manager.nms.MonitorPersistanceManager;

/**
 * Job for aggregating SNMP data from one grain (table) to another (higher) grain table.
 */
public class MonitorAggregator extends ConnectionJob {

	private static Logger logger = LogManager.getLogger(MonitorAggregator.class);

	
	public static final String EXECUTION_TIME = "executionTime";
	public static final String AGGREGATE_G1_TO_G2 = "aggregateG1toG2";
	public static final String AGGREGATE_G2_TO_G3 = "aggregateG2toG3";

	private long aggregateTime;
	private Date time;

	@Override
	public void executeJob(JobExecutionContext context) {
		try {

			// get the execution time
			time = (Date) context.get(EXECUTION_TIME);
			// Both flags must be present in the job context. Unboxing a missing one throws, and
			// the catch below logs that as a database write failure.
			boolean aggregateG1toG2 = (Boolean) context.get(AGGREGATE_G1_TO_G2);
			boolean aggregateG2toG3 = (Boolean) context.get(AGGREGATE_G2_TO_G3);
			
			logger.debug("Aggregate traffic for "+time);
			// reset the aggregation time used for performance recording
			aggregateTime = 0;

			// there is a connection and time
			if (connection != null && time != null) {

				// start the timer
				long start = System.currentTimeMillis();

				// get the monitor persistence manager
				MonitorPersistProperties properties = MonitorPersistanceManager
						.get(connection).getMonitorPersistProperties(time);

				////////////////////
				// aggregate SNMP //
				////////////////////

				// aggregate to grain 1
				logger.debug("Aggregating from G0 to G1");
				// Grain 0 to 1 runs on every execution, and the higher steps follow it in this
				// order. Each window's upper bound includes `time`, so a step reads the row the
				// previous step has just stamped with `time`.
				aggregate(properties.getSuffix(), MonitorGrain.ZERO,
						MonitorGrain.ONE, time);

				if (aggregateG1toG2) {
					// aggregate to grain 2
					logger.debug("Aggregating from G1 to G2");
					aggregate(properties.getSuffix(), MonitorGrain.ONE,
							MonitorGrain.TWO, time);
				}

				if (aggregateG2toG3) {
					// aggregate to grain 3
					logger.debug("Aggregating from G2 to G3");
					aggregate(properties.getSuffix(), MonitorGrain.TWO,
							MonitorGrain.THREE, time);
				}

				// calculate the time of aggregation
				aggregateTime = System.currentTimeMillis() - start;
				
				//is the execution time longer than 30000ms
				//then log this case to trace problems
				if(aggregateTime > 30000){
					logger.warn("Aggregation time: "+ aggregateTime+"ms");
				}

				// persist the amount of time (ms) spent for aggregation
				persistPerformance();

			} else {
				logger.warn("No connection found or no time specified, unable to aggregate data");
			}
		} catch (Exception e) {
			// Rolls back the current transaction so this run's inserts are not partly kept. A
			// rollback error is dropped so that the original exception is the one logged.
			if (connection != null) {
				try {
					connection.rollback();
				} catch (SQLException e1) {
					// ignore rollback errors
				}
			}
			logger.error("Could not write counters to database", e);
		}

	}

	private void aggregate(String tableSuffix, MonitorGrain fromGrain,
			MonitorGrain toGrain, Date time) throws SQLException {

		// find the cutoff of the aggregation based on the time and resolution
		long startTS = time.getTime() - toGrain.periodInMillis();

		// aggregate data. First aggregate the dataset_resource table
		StringBuffer query = new StringBuffer();
		query.append(" INSERT INTO nms.dataset_resource_")
				.append(toGrain.getName()).append('_').append(tableSuffix)
				.append(" (id_resource, value, time, max_value) ")
				.append(" SELECT id_resource, AVG(value), '").append(time)
				.append("', MAX(").append(getMaxValueColumn(fromGrain))
				.append(") ").append(" FROM nms.dataset_resource_")
				.append(fromGrain.getName()).append('_').append(tableSuffix)
				.append(" WHERE \"time\" > '").append(new Date(startTS))
				.append("' ").append(" AND \"time\" <= '").append(time)
				.append("' ").append(" GROUP BY id_resource");

		// execute aggregation query
		PreparedStatement statement = connection.prepareStatement(query
				.toString());
		try {
			statement.execute();
		} finally {
			statement.close();
		}

		// now aggregate the dataset_resourcecomposite table
		query = new StringBuffer();
		query.append(" INSERT INTO nms.dataset_resourcecomposite_")
				.append(toGrain.getName()).append('_').append(tableSuffix)
				.append(" (id_resource_composite, value, time, max_value) ")
				.append(" SELECT id_resource_composite, AVG(value), '")
				.append(time).append("', MAX(")
				.append(getMaxValueColumn(fromGrain)).append(") ")
				.append(" FROM nms.dataset_resourcecomposite_")
				.append(fromGrain.getName()).append('_').append(tableSuffix)
				.append(" WHERE \"time\" > '").append(new Date(startTS))
				.append("' ").append(" AND \"time\" <= '").append(time)
				.append("' ").append(" GROUP BY id_resource_composite");
		statement = connection.prepareStatement(query.toString());
		try {
			statement.execute();
		} finally {
			statement.close();
		}
	}

	/**
	 * Grain 0 rows hold only raw samples, so their peak comes from value. Higher grains already
	 * carry max_value, so the peak survives each step. For example, raw values 3 and 9 give 9, and
	 * later the MAX of stored maxima 9 and 7 stays 9.
	 */
	private String getMaxValueColumn(MonitorGrain grain) {
		return grain == MonitorGrain.ZERO ? "value" : "max_value";
	}

	/**
	 * Updates the nms.performance row keyed by the execution time. If no row has that time,
	 * nothing is recorded.
	 */
	private void persistPerformance() throws SQLException {
		// write the aggregation time
		if (connection != null) {
			PreparedStatement statement = connection
					.prepareStatement("UPDATE nms.performance SET aggregation = ? WHERE time = ?;");

			try {
				statement.setLong(1, aggregateTime);
				statement.setTimestamp(2, new Timestamp(time.getTime()));

				// execute update
				statement.executeUpdate();
			} finally {
				// close the statement
				statement.close();
			}
		}
	}

}
