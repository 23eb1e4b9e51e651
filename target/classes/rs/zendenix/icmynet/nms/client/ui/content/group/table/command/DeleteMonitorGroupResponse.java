package rs.zendenix.icmynet.nms.client.ui.content.group.table.command;

import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * Response will tell us if monitor group is deleted.
 */
public class DeleteMonitorGroupResponse extends Response {

    /**
     * Serial.
     */
    private static final long serialVersionUID = 1L;

}
