package rs.zendenix.icmynet.nms.client.ui.content.group.table.command;

import rs.zendenix.icmynet.model.device.MonitorGroup;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Command used to edit current group.
 */
public class EditMonitorGroupCommand extends Command<EditMonitorGroupResponse> {

    /**
     * Serial
     */
    private static final long serialVersionUID = 1L;

    /**
     * Should be set before executing the command.
     */
    private MonitorGroup monitorGroup;

    /**
     * No-arg constructor for serialization
     */
    public EditMonitorGroupCommand() {
        // Leaves both the session and the group unset.
        super();
    }

    /**
     * Constructor
     * 
     * @param session
     *            {@link SecureSession}
     */
    public EditMonitorGroupCommand(SecureSession session) {
        // The panel passes the "nms" session.
        super(session);
    }

    /**
     * Get current monitor group.
     * 
     * @return current monitor group.
     */
    public MonitorGroup getMonitorGroup() {
        return monitorGroup;
    }

    /**
     * Set current monitor group
     * 
     * @param monitorGroup
     */
    public void setMonitorGroup(MonitorGroup monitorGroup) {
        // The panel passes a new group that holds only the id and the new name.
        this.monitorGroup = monitorGroup;
    }
}
