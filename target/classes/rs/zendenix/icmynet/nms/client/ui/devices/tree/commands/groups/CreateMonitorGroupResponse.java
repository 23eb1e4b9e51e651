package rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.groups;

import rs.zendenix.icmynet.model.device.MonitorGroup;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * 
 * Returns result of monitor group creation.
 * 
 * 
 */
public class CreateMonitorGroupResponse extends Response {

    private static final long serialVersionUID = 1L;

    private String responseText;
    /**
     * A plain boolean defaults to false, so a response that never sets it reads as having no
     * duplicate-name error.
     */
    private boolean duplicateMonitorGroupNameError;

    /**
     * Null unless set explicitly; neither constructor fills it.
     */
    private MonitorGroup monitorGroup;

    public CreateMonitorGroupResponse() {
    }

    /**
     * Sets only the text, leaving the flag false and the group null.
     */
    public CreateMonitorGroupResponse(String responseText) {
        this.responseText = responseText;
    }

    public String getResponseText() {
        return responseText;
    }

    public void setResponseText(String responseText) {
        this.responseText = responseText;
    }

    public boolean isDuplicateMonitorGroupNameError() {
        return duplicateMonitorGroupNameError;
    }

    public void setDuplicateMonitorGroupNameError(boolean duplicateMonitorGroupNameError) {
        this.duplicateMonitorGroupNameError = duplicateMonitorGroupNameError;
    }

    public MonitorGroup getMonitorGroup() {
        return monitorGroup;
    }

    public void setMonitorGroup(MonitorGroup monitorGroup) {
        this.monitorGroup = monitorGroup;
    }

}
