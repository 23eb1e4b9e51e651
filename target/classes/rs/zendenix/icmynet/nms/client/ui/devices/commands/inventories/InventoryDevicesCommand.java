package rs.zendenix.icmynet.nms.client.ui.devices.commands.inventories;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

public class InventoryDevicesCommand extends Command<InventoryDevicesResponse> {


    public enum COMMAND_TYPE {GET, STORE, REMOVE}

    private static final long serialVersionUID = 1L;

    private Device device;
    private COMMAND_TYPE commandType;


    public InventoryDevicesCommand() {}

    /**
     * The device is not a constructor argument and stays null until setDevice is called. The
     * no-arg form also leaves commandType null.
     */
    public InventoryDevicesCommand(SecureSession session, COMMAND_TYPE commandType) {
        super(session);
        setActionType(ActionType.READ);
        setLogLevel(LogLevel.INFO);
        this.commandType = commandType;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public COMMAND_TYPE getCommandType() {
        return commandType;
    }

}
