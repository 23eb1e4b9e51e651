package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Asks for a monitor of the given type on a device and subdevice. It is marked as a WRITE action
 * and logged at WARN.
 */
public class AddMonitorCommand extends Command<AddMonitorResponse> {
    private static final long serialVersionUID = 1L;
    private MonitorType monitorType;
    private Device device;
    private Subdevice subdevice;

    /**
     * Sets no session, action type or log level. All fields stay null until set.
     */
    public AddMonitorCommand() {

    }

    /**
     * Device and subdevice are stored as given, and neither is checked for null.
     */
    public AddMonitorCommand(SecureSession session, MonitorType monitorType, Device device, Subdevice subdevice) {
        super(session);
        setActionType(ActionType.WRITE);
        setLogLevel(LogLevel.WARN);

        this.monitorType = monitorType;
        this.device = device;
        this.subdevice = subdevice;
    }

    /**
     * @return the monitorType
     */
    public MonitorType getMonitorType() {
        return monitorType;
    }

    /**
     * @param monitorType the monitorType to set
     */
    public void setMonitorType(MonitorType monitorType) {
        this.monitorType = monitorType;
    }

    /**
     * @return the device
     */
    public Device getDevice() {
        return device;
    }

    /**
     * @param device the device to set
     */
    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * @return the subdevice
     */
    public Subdevice getSubdevice() {
        return subdevice;
    }

    /**
     * @param subdevice the subdevice to set
     */
    public void setSubdevice(Subdevice subdevice) {
        this.subdevice = subdevice;
    }
}
