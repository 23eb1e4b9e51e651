package rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.groups;

import java.util.List;

import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.MonitorGroupNode;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * 
 * Returns response to {@link GetAllMonitorGroupsCommand}.
 * 
 * 
 */
public class GetAllMonitorGroupsResponse extends Response {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null until setGroups is called, so callers must handle null as well as empty.
     */
    private List<MonitorGroupNode> groups;

    public List<MonitorGroupNode> getGroups() {
        return groups;
    }

    public void setGroups(List<MonitorGroupNode> groups) {
        this.groups = groups;
    }

}
