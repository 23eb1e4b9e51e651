package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import java.util.HashSet;

import rs.zendenix.icmynet.common.address.IPAddress;
import rs.zendenix.icmynet.nms.shared.DeviceDiscoveryJob;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Discovery command service to support adding devices based on discovery
 */
public class DeviceDiscoveryCommand extends Command<DeviceDiscoveryResponse> {
    private static final long serialVersionUID = 1L;

    // Device Types discovery jobs that should be executed on this device
    private HashSet<DeviceDiscoveryJob> jobs;

    // Device for which this device was discovered
    private Long deviceId;

    // Device to be added
    private IPAddress ipAddress;
    private String deviceName;

    /**
     * Starts with an empty set so addJob works on a command built this way.
     */
    public DeviceDiscoveryCommand() {
        jobs = new HashSet<DeviceDiscoveryJob>();
    }

    /**
     * The caller's set is kept by reference, not copied. A null jobs argument makes a later addJob
     * throw NullPointerException.
     */
    public DeviceDiscoveryCommand(SecureSession session, HashSet<DeviceDiscoveryJob> jobs, Long deviceId, IPAddress ipAddress, String deviceName) {
        super(session);
        setActionType(ActionType.WRITE);
        setLogLevel(LogLevel.WARN);

        this.jobs = jobs;
        this.deviceId = deviceId;
        this.ipAddress = ipAddress;
        this.deviceName = deviceName;
    }

    /**
     * @return the jobs
     */
    public HashSet<DeviceDiscoveryJob> getJobs() {
        return jobs;
    }

    /**
     * @param job the job to add
     */
    public void addJob(DeviceDiscoveryJob job) {
        // Jobs that are equal by DeviceDiscoveryJob's equals and hashCode are kept only once.
        this.jobs.add(job);
    }

    /**
     * @param jobs the jobs to set
     */
    public void setJobs(HashSet<DeviceDiscoveryJob> jobs) {
        // Replaces the set by reference. Jobs added earlier are dropped.
        this.jobs = jobs;
    }

    /**
     * @return the deviceId
     */
    public Long getDeviceId() {
        return deviceId;
    }

    /**
     * @param deviceId the deviceId to set
     */
    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * @return the ipAddress
     */
    public IPAddress getIpAddress() {
        return ipAddress;
    }

    /**
     * @param ipAddress the ipAddress to set
     */
    public void setIpAddress(IPAddress ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * @return the deviceName
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * @param deviceName the deviceName to set
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
