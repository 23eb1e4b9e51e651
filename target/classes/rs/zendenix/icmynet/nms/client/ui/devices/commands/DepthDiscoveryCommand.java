package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Discovery command service to support depth discovery
 */
public class DepthDiscoveryCommand extends Command<DepthDiscoveryResponse> {
    private static final long serialVersionUID = 1L;

    // ID of the device
    private Long deviceId;

    // Maximum depth
    private int maxDepth;

    // IP address ranges that can be used
    private String allowedNetworks;

    // IP address ranges to be excluded
    private String disallowedNetworks;

    /**
     * With this constructor maxDepth stays 0 and the other fields stay null.
     */
    public DepthDiscoveryCommand() {
    }

    /**
     * The network filters stay null. Use the five-argument constructor or the setters to supply
     * them.
     */
    public DepthDiscoveryCommand(SecureSession session, Long deviceId, int maxDepth) {
        super(session);
        setActionType(ActionType.WRITE);
        setLogLevel(LogLevel.WARN);

        this.deviceId = deviceId;
        this.maxDepth = maxDepth;
    }

    /**
     * Delegates so that the action type and log level are set in one place. Both network strings
     * are stored unparsed.
     */
    public DepthDiscoveryCommand(SecureSession session, Long deviceId, int maxDepth, String allowedNetworks, String disallowedNetworks) {
        this(session, deviceId, maxDepth);
        this.allowedNetworks = allowedNetworks;
        this.disallowedNetworks = disallowedNetworks;
    }

    /**
     * @return the ID of the device
     */
    public Long getDeviceId() {
        return deviceId;
    }

    /**
     * @param deviceId the ID to set
     */
    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * @return the maxDepth
     */
    public int getMaxDepth() {
        return maxDepth;
    }

    /**
     * @param maxDepth the maxDepth to set
     */
    public void setMaxDepth(int maxDepth) {
        this.maxDepth = maxDepth;
    }

    /**
     * @return the allowedNetworks
     */
    public String getAllowedNetworks() {
        return allowedNetworks;
    }

    /**
     * @param allowedNetworks the allowedNetworks to set
     */
    public void setAllowedNetworks(String allowedNetworks) {
        this.allowedNetworks = allowedNetworks;
    }

    /**
     * @return the disallowedNetworks
     */
    public String getDisallowedNetworks() {
        return disallowedNetworks;
    }

    /**
     * @param disallowedNetworks the disallowedNetworks to set
     */
    public void setDisallowedNetworks(String disallowedNetworks) {
        this.disallowedNetworks = disallowedNetworks;
    }
}
