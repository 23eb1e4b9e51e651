package rs.zendenix.icmynet.nms.client.ui.devices.commands.inventories;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

public class InventoryDevicesSetCommand  extends Command<InventoryDevicesSetResponse> {

    public enum COMMAND_TYPE {INSERT, UPDATE, DELETE}

    private static final long serialVersionUID = 1L;

    private Device device;
    private COMMAND_TYPE commandType;

    public InventoryDevicesSetCommand() {}

    /**
     * Logged as a WARN-level write for every command type. The device is supplied separately
     * through setDevice and stays null until then.
     */
    public InventoryDevicesSetCommand(SecureSession session, COMMAND_TYPE cmd) {
        super(session);
        setActionType(ActionType.WRITE);
        setLogLevel(LogLevel.WARN);
        this.commandType = cmd;
    }

    public COMMAND_TYPE getCommandType() {
        return commandType;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
