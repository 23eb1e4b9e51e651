package rs.zendenix.icmynet.nms.client.ui.content.group.table.command;

import rs.zendenix.icmynet.model.device.MonitorGroup;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * Response returned from {@link GetMonitorGroupCommand}
 */
public class GetMonitorGroupResponse extends Response {

    /**
     * Serial.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Received monitor group
     */
    private MonitorGroup monitorGroup;

    /**
     * Stays null unless setErrorMessage is called.
     */
    private String errorMessage;

    /**
     * Get retrieved monitor group.
     * 
     * @return retrieved monitor group.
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
        // Only the reference is stored.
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
