package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import java.util.Date;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Built for either a device or a subdevice, and the field not given stays null. start and end are
 * null unless set.
 */
public class GetMonitorsCommand extends Command<GetMonitorsResponse> {
    private static final long serialVersionUID = 1L;
    private Date start;
    private Date end;
    private Device device;
    private Subdevice subdevice;

    /**
     * Protected, so other code outside this package and subclasses must use a constructor that
     * takes a session.
     */
    protected GetMonitorsCommand() {

    }

    public GetMonitorsCommand(SecureSession session, Device device) {
        super(session);
        this.device = device;
    }

    public GetMonitorsCommand(SecureSession session, Subdevice subdevice) {
        super(session);
        this.subdevice = subdevice;
    }

    /**
     * @return the device
     */
    public Device getDevice() {
        return device;
    }

    /**
     * @return the subdevice
     */
    public Subdevice getSubdevice() {
        return subdevice;
    }

    /**
     * @return the start
     */
    public Date getStart() {
        return start;
    }

    /**
     * @param start the start to set
     */
    public void setStart(Date start) {
        this.start = start;
    }

    /**
     * @return the end
     */
    public Date getEnd() {
        return end;
    }

    /**
     * @param end the end to set
     */
    public void setEnd(Date end) {
        this.end = end;
    }
}
