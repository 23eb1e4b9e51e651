package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.nms.shared.DeviceSubdeviceDeleteContent;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Command for deleting devices and sub-devices.
 */
public class DeviceSubdeviceDeleteCommand extends Command<DeviceSubdeviceDeleteResponse> {
    private static final long serialVersionUID = 1L;

    private DeviceSubdeviceDeleteContent content;
    private List<Long> ids;

    /**
     * Starts with an empty id list, so addIdentifier works right away. Action type and log level
     * stay unset here.
     */
    public DeviceSubdeviceDeleteCommand() {
        this.ids = new ArrayList<Long>();
    }

    public DeviceSubdeviceDeleteCommand(SecureSession s) {
        super(s);
        // Deletion is a write action and is logged at warning level.
        setActionType(ActionType.WRITE);
        setLogLevel(LogLevel.WARN);
        this.ids = new ArrayList<Long>();
    }

    public DeviceSubdeviceDeleteContent getContent() {
        return content;
    }
    
    public void setContent(DeviceSubdeviceDeleteContent content) {
        this.content = content;
    }

    public List<Long> getIdentifiers() {
        return ids;
    }
    
    public void addIdentifier(Long id) {
        ids.add(id);
    }

    /**
     * Stores the given list itself, so later addIdentifier calls add to the caller's list.
     */
    public void setIdentifiers(List<Long> ids) {
        this.ids = ids;
    }
}
