package rs.zendenix.icmynet.nms.server.monitors.persistance;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.model.device.Monitor;

/**
 * What a monitor executor (SNMP or script) hands back: the monitors it executed, with their new
 * values and states, and how long the execution took.
 */
public class ExecutorResult {

    /**
     * Always a mutable list, so the results of both executors can be joined into one.
     */
    private List<Monitor> monitors = new ArrayList<>();

    /**
     * Execution time in milliseconds.
     */
    private long duration;

    public ExecutorResult() {
    }

    public List<Monitor> getMonitors() {
        return monitors;
    }

    /**
     * Keeps a mutable copy of the list; null gives an empty list.
     */
    public void setMonitors(List<Monitor> monitors) {
        this.monitors = monitors == null ? new ArrayList<>() : new ArrayList<>(monitors);
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
