package rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.groups;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * 
 * Command for getting all monitor groups.
 * 
 * 
 */
public class GetAllMonitorGroupsCommand extends Command<GetAllMonitorGroupsResponse> {

    private static final long serialVersionUID = 1L;
    
    public GetAllMonitorGroupsCommand() {
    }

    /**
     * Carries only the session; the command has no filter field.
     */
    public GetAllMonitorGroupsCommand(SecureSession session) {
        super(session);
    }
}
