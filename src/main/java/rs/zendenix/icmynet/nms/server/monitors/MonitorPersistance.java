/*
 * Writes the latest state of a batch of monitors and their resources to PostgreSQL over a
 * caller-supplied JDBC connection, using a few array-based bulk statements. Each static execute
 * overload ends in one instance whose call method sorts the monitors into lists and skips those on
 * devices in discovery. It then updates monitors, resources and composite resources, and for
 * period jobs also appends charted values to time-series tables chosen by execution time. No
 * commit is issued here, so the caller's connection settings decide when the writes take effect.
 */
package rs.zendenix.icmynet.nms.server.monitors;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.jobs.server.bridge.discovery.utility.DevicesInDiscovery;
import rs.zendenix.icmynet.manager.nms.MonitorPersistProperties;
import rs.zendenix.icmynet.manager.nms.MonitorPersistanceManager;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.Resource;
import rs.zendenix.icmynet.model.device.ResourceComposite;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.typology.ValueType;
import rs.zendenix.icmynet.nms.server.monitors.persistance.MonitorPerformance;

public class MonitorPersistance {

    private static Logger logger = LogManager.getLogger(MonitorPersistance.class);

    public final static Object SYNC_OBJECT = new Object();

    private List<Monitor> monitors;
    private Date executionTime;

    private Connection connection;
    private boolean isPeriodJob;

    /**
     * Holds the start time in milliseconds from construction until call replaces it with the
     * elapsed time.
     */
    private long duration;

    /**
     * Counts only the charted, non-hidden resources and composites, not every resource updated;
     * they go to the performance record.
     */
    private int resourceCnt;
    private int resourceCompositeCnt;

    private MonitorPerformance performance;

    /**
     * The timer starts here, so the reported duration covers building the lists as well as the
     * SQL.
     */
    public MonitorPersistance(Connection connection, List<Monitor> monitors, Date executionTime, boolean isPeriodJob, MonitorPerformance performance) {
        this.connection = connection;
        this.monitors = monitors;
        this.executionTime = executionTime;
        this.isPeriodJob = isPeriodJob;

        this.duration = System.currentTimeMillis();

        this.resourceCnt = 0;
        this.resourceCompositeCnt = 0;
        this.performance = performance;
    }

    /**
     * Single-monitor overloads wrap the monitor in a one-element list, and overloads without the
     * flag pass false, so they write no chart rows.
     */
    public static void execute(Connection connection, Monitor monitor, Date executionTime) throws SQLException {
        execute(connection, Arrays.asList(monitor), executionTime, false);
    }

    public static void execute(Connection connection, Monitor monitor, Date executionTime, boolean isPeriodJob) throws SQLException {
        execute(connection, Arrays.asList(monitor), executionTime, isPeriodJob);
    }

    public static void execute(Connection connection, List<Monitor> monitors, Date executionTime) throws SQLException {
        execute(connection, monitors, executionTime, false);
    }

    public static void execute(Connection connection, List<Monitor> monitors, Date executionTime, boolean isPeriodJob) throws SQLException {
        execute(connection, monitors, executionTime, isPeriodJob, null);
    }

    /**
     * A null performance object means no timing record is persisted.
     */
    public static void execute(Connection connection, List<Monitor> monitors, Date executionTime, boolean isPeriodJob, MonitorPerformance performance) throws SQLException {
        MonitorPersistance monitorPersistance = new MonitorPersistance(connection, monitors, executionTime, isPeriodJob, performance);
        monitorPersistance.call();
    }

    private void call() throws SQLException {

        PreparedStatement statement = null;

        try {

            // One timestamp is shared by every row written in this call.
            Timestamp timestamp = new Timestamp(executionTime.getTime());

            List<Monitor> monitorsToStore = new ArrayList<Monitor>();
            List<Resource> resources = new ArrayList<Resource>();
            List<ResourceComposite> compositeResources = new ArrayList<ResourceComposite>();
            List<Resource> chartResources = new ArrayList<Resource>();
            List<ResourceComposite> chartCompositeResources = new ArrayList<ResourceComposite>();

            // One pass fills five lists. Every resource and composite of a kept monitor is
            // updated, while only those of charted monitors whose hidden flag is exactly false go
            // into the chart lists.
            for (Monitor monitor : monitors) {

                // devices currently in discovery are skipped
                Device d = getDeviceFromMonitor(monitor);
                // The whole monitor is left out, resources included, and a monitor with no
                // resolvable device is always kept.
                if (d != null && DevicesInDiscovery.instance().contains(d.getId())) {
                    continue;
                }
                monitorsToStore.add(monitor);

                resources.addAll(monitor.getResources());

                // A null composite collection is skipped, while the resources collection is added
                // as it is.
                if (monitor.getResourceComposites() != null) {
                    compositeResources.addAll(monitor.getResourceComposites());
                }

                // A null charted or hidden flag counts as not matching, so such resources stay out
                // of the chart lists.
                if (Boolean.TRUE.equals(monitor.getCharted())) {
                    for (Resource chartRes : monitor.getResources()) {
                        if (Boolean.FALSE.equals(chartRes.isHidden())) {
                            chartResources.add(chartRes);
                        }
                    }

                    if (monitor.getResourceComposites() != null) {
                        for (ResourceComposite chartRes : monitor.getResourceComposites()) {
                            if (Boolean.FALSE.equals(chartRes.isHidden())) {
                                chartCompositeResources.add(chartRes);
                            }
                        }
                    }
                }
            }

            this.resourceCnt = chartResources.size();
            this.resourceCompositeCnt = chartCompositeResources.size();

            // When every monitor was skipped or the input was empty, no statement runs, but timing
            // and performance handling still follow.
            if (monitorsToStore.size() > 0) {

                // The arrays are filled index by index, so when PostgreSQL unnests them side by
                // side, element i of each forms one row. Example: ids {10, 11} with states {s1,
                // s2} give rows (10, s1) and (11, s2), both updated in one statement.
                Long[] ids = new Long[monitorsToStore.size()];
                String[] valuesString = new String[monitorsToStore.size()];
                Timestamp[] times = new Timestamp[monitorsToStore.size()];

                for (int i = 0; i < monitorsToStore.size(); i++) {
                    Monitor monitor = monitorsToStore.get(i);
                    ids[i] = monitor.getId();
                    valuesString[i] = monitor.getState();
                    times[i] = timestamp;
                }

                // The ::bigint[] and similar casts tell PostgreSQL each array parameter's type,
                // and UPDATE ... FROM joins every unnested row to the monitor with that id; ids
                // with no matching row change nothing.
                statement = connection.prepareStatement("UPDATE device.monitor " +
                        "SET state = results.state, " +
                        "last_execution_time = results.last_execution_time " +
                        "FROM (SELECT unnest(?::bigint[]) as id, unnest(?::varchar[]) as state, unnest(?::timestamp[]) as last_execution_time) AS results " +
                        "WHERE monitor.id_monitor = results.id;");

                statement.setArray(1, connection.createArrayOf("bigint", ids));
                statement.setArray(2, connection.createArrayOf("varchar", valuesString));
                statement.setArray(3, connection.createArrayOf("timestamp", times));

                statement.execute();
                statement.close();

                // Each resource row gets the text value, the SNMP value and the execution time as
                // date_last_change, all taken from the same index.
                if (resources.size() > 0) {
                    ids = new Long[resources.size()];
                    valuesString = new String[resources.size()];
                    Long[] valueSnmp = new Long[resources.size()];
                    times = new Timestamp[resources.size()];

                    for (int i = 0; i < resources.size(); i++) {
                        Resource resource = resources.get(i);
                        ids[i] = resource.getId();
                        valuesString[i] = resource.getValue();
                        valueSnmp[i] = resource.getSnmpValue();
                        times[i] = timestamp;
                    }

                    statement = connection.prepareStatement("UPDATE device.resource " +
                            "SET value = results.value, " +
                            "snmp_value = results.snmp_value, " +
                            "date_last_change = results.date_last_change " +
                            "FROM (SELECT unnest(?::bigint[]) as id, unnest(?::varchar[]) as value, unnest(?::bigint[]) as snmp_value, unnest(?::timestamp[]) as date_last_change) AS results " +
                            "WHERE id_resource = results.id;");

                    statement.setArray(1, connection.createArrayOf("bigint", ids));
                    statement.setArray(2, connection.createArrayOf("varchar", valuesString));
                    statement.setArray(3, connection.createArrayOf("bigint", valueSnmp));
                    statement.setArray(4, connection.createArrayOf("timestamp", times));

                    statement.execute();

                    statement.close();
                }

                // Composite values are doubles sent as a float array, and composites get no
                // timestamp column.
                if (compositeResources.size() > 0) {
                    ids = new Long[compositeResources.size()];
                    Double[] values = new Double[compositeResources.size()];

                    for (int i = 0; i < compositeResources.size(); i++) {
                        ResourceComposite resource = compositeResources.get(i);
                        ids[i] = resource.getId();
                        values[i] = resource.getValue();
                    }

                    statement = connection.prepareStatement("UPDATE device.resource_composite " +
                            "SET value = results.value " +
                            "FROM (SELECT unnest(?::bigint[]) as id, unnest(?::float[]) as value) AS results " +
                            "WHERE id_resource_composite = results.id;");

                    statement.setArray(1, connection.createArrayOf("bigint", ids));
                    statement.setArray(2, connection.createArrayOf("float", values));

                    statement.execute();

                    statement.close();

                }
                // Time-series rows are written only for period jobs, after the plain updates.
                if (isPeriodJob) {

                    // The properties are looked up for the execution time, and their suffix names
                    // the target tables, so one call writes into a single table of each kind.
                    MonitorPersistProperties properties = MonitorPersistanceManager.get(connection).getMonitorPersistProperties(executionTime);

                    if (chartResources.size() > 0) {
                        ids = new Long[chartResources.size()];
                        Double[] values = new Double[chartResources.size()];
                        times = new Timestamp[chartResources.size()];

                        for (int i = 0; i < chartResources.size(); i++) {
                            Resource resource = chartResources.get(i);
                            ids[i] = resource.getId();

                            // Integer value types store the SNMP value widened to double, and
                            // other types store the double value. Example: an INT64 resource with
                            // SNMP value 42 stores 42.0. Any exception while reading the type or
                            // value, such as a null SNMP value being unboxed, stores null for that
                            // row instead of failing the batch.
                            try {
                                Long valueType = resource.getResourceType().getValueType().getId();

                                if (valueType.equals(ValueType.INT32) || valueType.equals(ValueType.INT64)) {
                                    values[i] = (double) resource.getSnmpValue();
                                } else {
                                    values[i] = resource.getDoubleValue();
                                }
                            } catch (Exception e) {
                                values[i] = null;
                            }

                            times[i] = timestamp;
                        }

                        // The table name is concatenated because JDBC cannot bind identifiers as
                        // parameters, and INSERT ... SELECT adds one row per chart resource.
                        statement = connection.prepareStatement(
                                "INSERT INTO nms.dataset_resource_g0_" + properties.getSuffix() +
                                        " (id_resource, value, time) " +
                                        " SELECT u.id_resource, u.value, u.time " +
                                        " FROM (SELECT unnest(?::bigint[]) AS id_resource, unnest(?::float[]) AS value, unnest(?::timestamp[]) AS time) u;"
                        );

                        statement.setArray(1, connection.createArrayOf("bigint", ids));
                        statement.setArray(2, connection.createArrayOf("float", values));
                        statement.setArray(3, connection.createArrayOf("timestamp", times));

                        statement.execute();

                        statement.close();

                    }

                    // Composite chart rows follow the same pattern, with the composite's own value
                    // and the composite table of the same suffix.
                    if (chartCompositeResources.size() > 0) {
                        ids = new Long[chartCompositeResources.size()];
                        Double[] values = new Double[chartCompositeResources.size()];
                        times = new Timestamp[chartCompositeResources.size()];

                        for (int i = 0; i < chartCompositeResources.size(); i++) {
                            ResourceComposite resource = chartCompositeResources.get(i);
                            ids[i] = resource.getId();
                            values[i] = resource.getValue();
                            times[i] = timestamp;
                        }

                        statement = connection.prepareStatement(
                                "INSERT INTO nms.dataset_resourcecomposite_g0_" + properties.getSuffix() +
                                        " (id_resource_composite, value, time) " +
                                        " SELECT u.id_resource_composite, u.value, u.time " +
                                        " FROM (SELECT unnest(?::bigint[]) AS id_resource_composite, unnest(?::float[]) AS value, unnest(?::timestamp[]) AS time) u;"
                        );

                        statement.setArray(1, connection.createArrayOf("bigint", ids));
                        statement.setArray(2, connection.createArrayOf("float", values));
                        statement.setArray(3, connection.createArrayOf("timestamp", times));

                        statement.execute();

                        statement.close();

                    }

                }
            }

            // Elapsed time is measured from construction, not from the start of this method.
            duration = System.currentTimeMillis() - this.duration;

            // Runs over four seconds are logged as warnings together with the list sizes.
            if (this.duration > 4000) {
                logger.warn("MonitorPersistance duration - " + duration + "ms, -> Size: monitors: " + monitorsToStore.size() + " resources: " + resources.size() + " compositeResources: " + compositeResources.size() + " chartResources: " + chartResources.size() + " chartCompositeResources: " + chartCompositeResources.size());
            }

            // The performance record is written through the same connection, after all data
            // statements.
            if (performance != null) {
                performance.setPersistanceTime(duration);
                performance.setResourceCnt(resourceCnt);
                performance.setResourceCompositeCnt(resourceCompositeCnt);

                performance.persist(connection);

            }

        } catch (Exception e) {
            // Only the statement open at the moment of failure can still be unclosed, because each
            // earlier one was closed right after it ran.
            if (statement != null) {
                statement.close();
            }
            logger.error("", e);
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
        }
    }

    /**
     * The device comes directly from the monitor, or else from its subdevice chain; null means
     * neither path leads to a device.
     */
    private Device getDeviceFromMonitor(Monitor monitor) {
        if (monitor.getDevice() != null) {
            return monitor.getDevice();
        } else if (monitor.getSubdevice() != null) {
            return getDeviceFromSubdevice(monitor.getSubdevice());
        }
        return null;
    }

    /**
     * Walks up the parent chain recursively until a subdevice with a device is found. Example:
     * when only the grandparent holds the device, it resolves after two recursive calls. Null
     * comes back when the top of the chain has no device.
     */
    private Device getDeviceFromSubdevice(Subdevice subdevice) {
        if (subdevice.getDevice() != null) {
            return subdevice.getDevice();
        } else if (subdevice.getParent() != null) {
            return getDeviceFromSubdevice(subdevice.getParent());
        }
        return null;
    }

}
