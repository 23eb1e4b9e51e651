package rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.groups;

import java.util.List;

import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.MonitorNode;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * 
 * Returns response to {@link GetMonitorsForGroupCommand}.
 * 
 * 
 */
public class GetMonitorsForGroupResponse extends Response {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setMonitorNodes is called, so an unset response differs from an empty list.
     */
    private List<MonitorNode> monitorNodes;
    
    public List<MonitorNode> getMonitorNodes() {
        return monitorNodes;
    }

    public void setMonitorNodes(List<MonitorNode> monitorNodes) {
        this.monitorNodes = monitorNodes;
    }
}
