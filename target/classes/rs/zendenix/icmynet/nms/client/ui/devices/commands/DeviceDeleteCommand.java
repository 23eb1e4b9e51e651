package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Command for deleting a device
 */
public class DeviceDeleteCommand extends Command<DeviceDeleteResponse> {
    private static final long serialVersionUID = 1L;

    // ID of the device to be deleted
    private Long deviceId;

    /**
     * deviceId stays null until set.
     */
    public DeviceDeleteCommand() {
    }

    /**
     * The device ID is not a constructor argument, so setDeviceId must be called or deviceId stays
     * null.
     */
    public DeviceDeleteCommand(SecureSession session) {
        super(session);
        setActionType(ActionType.WRITE);
        setLogLevel(LogLevel.WARN);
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
}
