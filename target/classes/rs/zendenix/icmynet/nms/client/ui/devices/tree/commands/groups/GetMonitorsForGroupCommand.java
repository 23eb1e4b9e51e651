package rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.groups;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * 
 * Command for getting monitors for a particular monitor group.
 * 
 *
 */
public class GetMonitorsForGroupCommand extends Command<GetMonitorsForGroupResponse> {

    private static final long serialVersionUID = 1L;
    
    /**
     * Boxed id, so it is null until setGroupId is called; neither constructor sets it.
     */
    private Long groupId;

    public GetMonitorsForGroupCommand() {
    }

    public GetMonitorsForGroupCommand(SecureSession session) {
        super(session);
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

}
