package rs.zendenix.icmynet.nms.client.ui.content.group.table.command;

import rs.zendenix.icmynet.model.device.MonitorGroup;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * Response will tell us if monitor group is edited.
 */
public class EditMonitorGroupResponse extends Response {

    /**
     * Serial.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Edited monitor group
     */
    private MonitorGroup monitorGroup;

    /**
     * Null when no error was set. The panel shows a non-null value as a message, even when
     * isSuccess is true.
     */
    private String errorMessage;

    /**
     * Get edited monitor group
     * 
     * @return edited group
     */
    public MonitorGroup getMonitorGroup() {
        return monitorGroup;
    }

    /**
     * Get error message from the server
     * 
     * @return error message
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Set current group.
     * 
     * @param g
     */
    public void setMonitorGroup(MonitorGroup g) {
        // The panel shows this group and announces it after a successful edit.
        monitorGroup = g;
    }

    /**
     * Set error message
     * 
     * @param message
     */
    public void setErrorMessage(String message) {
        errorMessage = message;

    }
}
