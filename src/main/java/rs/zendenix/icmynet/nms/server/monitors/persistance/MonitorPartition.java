package rs.zendenix.icmynet.nms.server.monitors.persistance;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Objects;

import rs.zendenix.icmynet.manager.nms.MonitorGrain;
import rs.zendenix.icmynet.manager.nms.MonitorPersistanceManager;

/**
 * One weekly partition of the monitor datasets: the tables
 * {@code nms.dataset_resource_<grain>_<suffix>} and {@code nms.dataset_resourcecomposite_<grain>_<suffix>}.
 * The suffix names the week, so partitions order by week (oldest first) and then by grain.
 * Two partitions are equal when grain and suffix are.
 */
public class MonitorPartition implements Comparable<MonitorPartition> {

    private final MonitorGrain grain;
    private final String suffix;
    /**
     * Start of the partition's week.
     */
    private final Calendar date;

    /**
     * @throws IllegalArgumentException when the suffix does not name a week
     */
    public MonitorPartition(MonitorGrain grain, String suffix) {
        this.grain = grain;
        this.suffix = suffix;
        try {
            this.date = MonitorPersistanceManager.getCalendar(suffix);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a monitor partition suffix: " + suffix, e);
        }
    }

    /**
     * The grain a table name part ("g0" to "g3") names, or null for any other text.
     */
    public static MonitorGrain getGrain(String name) {
        for (MonitorGrain grain : MonitorGrain.values()) {
            if (grain.getName().equals(name)) {
                return grain;
            }
        }
        return null;
    }

    public MonitorGrain getGrain() {
        return grain;
    }

    public String getSuffix() {
        return suffix;
    }

    /**
     * Start of the partition's week; a copy, so callers cannot move the partition.
     */
    public Calendar getDate() {
        return (Calendar) date.clone();
    }

    @Override
    public int compareTo(MonitorPartition o) {
        int byDate = date.compareTo(o.date);
        if (byDate != 0) {
            return byDate;
        }
        return Integer.compare(ordinal(grain), ordinal(o.grain));
    }

    private static int ordinal(MonitorGrain grain) {
        return grain == null ? -1 : grain.ordinal();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MonitorPartition)) {
            return false;
        }
        MonitorPartition other = (MonitorPartition) obj;
        return grain == other.grain && Objects.equals(suffix, other.suffix);
    }

    @Override
    public int hashCode() {
        return Objects.hash(grain, suffix);
    }

    @Override
    public String toString() {
        return (grain == null ? "?" : grain.getName()) + "_" + suffix;
    }
}
