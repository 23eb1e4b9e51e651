package rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.groups;

import rs.zendenix.icmynet.model.device.MonitorGroup;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * 
 * Command for creating a monitor group.
 * 
 * 
 */
public class CreateMonitorGroupCommand extends Command<CreateMonitorGroupResponse> {

    private static final long serialVersionUID = 1L;

    private MonitorGroup monitorGroup;

    public CreateMonitorGroupCommand() {
    }

    /**
     * Sets both session and group. The no-arg form leaves the group null until it is set.
     */
    public CreateMonitorGroupCommand(SecureSession session, MonitorGroup monitorGroup) {
        super(session);
        setMonitorGroup(monitorGroup);
    }

    public MonitorGroup getMonitorGroup() {
        return monitorGroup;
    }

    public void setMonitorGroup(MonitorGroup monitorGroup) {
        this.monitorGroup = monitorGroup;
    }

}
