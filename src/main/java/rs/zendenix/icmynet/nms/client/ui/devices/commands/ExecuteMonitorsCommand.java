package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Executes the given monitors now, outside the monitoring period. The time frame is the one the
 * client shows.
 */
public class ExecuteMonitorsCommand extends Command<ExecuteMonitorsResponse> {
    private static final long serialVersionUID = 1L;

    private List<Monitor> monitors;

    private Date start;

    private Date end;

    public ExecuteMonitorsCommand() {
        monitors = new ArrayList<Monitor>();
    }

    /**
     * The list is copied, so a fixed-size list such as one from Arrays.asList can be sent.
     */
    public ExecuteMonitorsCommand(SecureSession session, List<Monitor> monitors) {
        super(session);
        this.monitors = new ArrayList<Monitor>(monitors);
    }

    public List<Monitor> getMonitors() {
        return monitors;
    }

    public void setMonitors(List<Monitor> monitors) {
        this.monitors = monitors;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }
}
