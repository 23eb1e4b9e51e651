package rs.zendenix.icmynet.nms.client.ui.content.group.table.command;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Command used to get group data. The monitor group id must be set before executing the
 * command
 */
public class GetMonitorGroupCommand extends Command<GetMonitorGroupResponse> {

    /**
     * Serial
     */
    private static final long serialVersionUID = 1L;

    /**
     * Should be set before executing the command.
     */
    private Long monitorGroupId;

    /**
     * No-arg constructor for serialization
     */
    public GetMonitorGroupCommand() {
        super();
    }

    /**
     * Constructor
     * 
     * @param session
     *            {@link SecureSession}
     */
    public GetMonitorGroupCommand(SecureSession session) {
        super(session);
    }

    /**
     * Get id of monitor group.
     * 
     * @return monitor group id.
     */
    public Long getMonitorGroupId() {
        // Null until setMonitorGroupId is called, because the boxed Long has no default id.
        return monitorGroupId;
    }

    /**
     * Set id of monitor group.
     * 
     * @param monitorGroupId
     */
    public void setMonitorGroupId(Long monitorGroupId) {
        // Must be called before the command is executed.
        this.monitorGroupId = monitorGroupId;
    }

}
