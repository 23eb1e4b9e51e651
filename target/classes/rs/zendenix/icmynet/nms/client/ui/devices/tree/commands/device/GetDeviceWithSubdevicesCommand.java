package rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.device;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * 
 * Command for getting a particular device along with its subdevices.
 * 
 * A device can be obtained by:
 * <ul>
 * <li>Accessing its <code>id</code></li>
 * </ul>
 * 
 * 
 */
public class GetDeviceWithSubdevicesCommand extends Command<GetDeviceWithSubdevicesResponse> {

    private static final long serialVersionUID = 1L;

    /**
     * Id of the device to fetch. Neither constructor sets it, so it stays null until setDeviceId
     * is called.
     */
    private Long deviceId;

    /**
     * No-arg constructor leaves the session unset, as serializable GWT types require.
     */
    public GetDeviceWithSubdevicesCommand() {
    }

    public GetDeviceWithSubdevicesCommand(SecureSession session) {
        super(session);
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

}
