package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Names the monitor only by its ID. Marked WRITE and logged at WARN.
 */
public class DeleteMonitorCommand extends Command<DeleteMonitorResponse> {
    private static final long serialVersionUID = 1L;
    private Long monitorId;

    /**
     * monitorId stays null until set.
     */
    public DeleteMonitorCommand() {

    }

    public DeleteMonitorCommand(SecureSession session, Long monitorId) {
        super(session);
        setActionType(ActionType.WRITE);
        setLogLevel(LogLevel.WARN);

        this.monitorId = monitorId;
    }

    /**
     * @return the monitorId
     */
    public Long getMonitorId() {
        return monitorId;
    }

    /**
     * @param monitorId the monitorId to set
     */
    public void setMonitorId(Long monitorId) {
        this.monitorId = monitorId;
    }
}
