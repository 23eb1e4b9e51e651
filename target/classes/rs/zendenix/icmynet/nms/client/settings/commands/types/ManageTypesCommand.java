package rs.zendenix.icmynet.nms.client.settings.commands.types;

import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Command containing a store, delete or apply request for device, subdevice and monitor types.
 */
public class ManageTypesCommand extends Command<ManageTypesResponse> {

    private static final long serialVersionUID = 1L;
    
    /**
     * Selects which of the three operations the request carries. commandType is null until set, so
     * the class alone picks none.
     */
    public enum COMMAND_TYPE { STORE, DELETE, APPLY }

    /**
     * The three type fields start null. This class does not check which ones match the chosen
     * command type.
     */
    private DeviceType deviceType;

    private SubdeviceType subdeviceType;

    private MonitorType monitorType;

    private COMMAND_TYPE commandType;

    public ManageTypesCommand() {}

    /**
     * Marks the command as a WRITE action logged at WARN. The no-argument constructor does not.
     */
    public ManageTypesCommand(SecureSession secureSession) {
        super(secureSession);

        setActionType(ActionType.WRITE);
        setLogLevel(LogLevel.WARN);
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public SubdeviceType getSubdeviceType() {
        return subdeviceType;
    }

    public void setSubdeviceType(SubdeviceType subdeviceType) {
        this.subdeviceType = subdeviceType;
    }

    public MonitorType getMonitorType() {
        return monitorType;
    }

    public void setMonitorType(MonitorType monitorType) {
        this.monitorType = monitorType;
    }

    public COMMAND_TYPE getCommandType() {
        return commandType;
    }

    public void setCommandType(COMMAND_TYPE commandType) {
        this.commandType = commandType;
    }

}
