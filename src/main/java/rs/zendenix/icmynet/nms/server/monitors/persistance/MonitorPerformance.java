/*
 * Collects timing and count figures for one monitoring run and writes them as a single row to the
 * nms.performance table. A caller builds it with the run's time, fills values through the setters,
 * then calls persist with an open connection. The heap figure is sampled when persist runs, not
 * when values are set. A null connection skips the write, and SQL errors are logged, not rethrown.
 */
package rs.zendenix.icmynet.nms.server.monitors.persistance;

import java.lang.management.ManagementFactory;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MonitorPerformance {
    
    private static Logger logger = LogManager.getLogger(MonitorPerformance.class);

    /**
     * Must be non-null by the time persist runs, since its getTime is read there.
     */
    private Date executionTime;
    private int loadMonitorsTime;
    private int executorTime;
    private int monitorCount;
    private int persistanceTime;
    private int resourceCnt;
    private int resourceCompositeCnt;
    private int alarmTime;
    private int aggregationTime;
    
    public MonitorPerformance(Date executionTime) {
        this.executionTime = executionTime;
        // The other int fields also default to 0, so any figure never set is stored as 0.
        aggregationTime = 0;
    }

    public void persist(Connection connection) {
        if (connection != null) {
            try (PreparedStatement statement = connection.prepareStatement(
                        "INSERT INTO nms.performance(time, load_monitors, monitor_count, resource_count, resource_composite_count, execution, persistance, alarm, aggregation, email, heap) " +
                                "VALUES (?,?,?,?,?,?,?,?,?,?,?);")) {
                statement.setTimestamp(1, new Timestamp(executionTime.getTime()));
                statement.setInt(2, loadMonitorsTime);
                statement.setInt(3, monitorCount);
                statement.setInt(4, resourceCnt);
                statement.setInt(5, resourceCompositeCnt);
                statement.setInt(6, executorTime);
                statement.setInt(7, persistanceTime);
                statement.setInt(8, alarmTime);
                statement.setInt(9, aggregationTime);
                // The email column is always written as 0.
                statement.setInt(10, 0);
                // Used heap in kilobytes at insert time, e.g. 52,428,800 bytes gives 51200.
                statement.setLong(11, ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getUsed() / 1024);
                statement.executeUpdate();
            } catch (SQLException e) {
                // Only the exception is logged; the row is not written and the caller is not told.
                logger.error(e);
            }
        }
    }

    public void setLoadMonitorsTime(long loadMonitorsTime) {
        // The cast keeps the low 32 bits, so a value above Integer.MAX_VALUE wraps around; the
        // other long setters do the same.
        this.loadMonitorsTime = (int)loadMonitorsTime;
    }

    public void setMonitorCount(int monitorCount) {
        this.monitorCount = monitorCount;
    }

    public void setExecutorTime(long executorTime) {
        this.executorTime = (int)executorTime;
    }

    public void setResourceCnt(int resourceCnt) {
        this.resourceCnt = resourceCnt;
    }

    public void setResourceCompositeCnt(int resourceCompositeCnt) {
        this.resourceCompositeCnt = resourceCompositeCnt;
    }

    public void setPersistanceTime(long persistanceTime) {
        this.persistanceTime = (int)persistanceTime;
    }

    public void setAlarmTime(long alarmTime) {
        this.alarmTime = (int)alarmTime;
    }

    public void setAggregationTime(long aggregationTime) {
        this.aggregationTime = (int)aggregationTime;
    }
}
