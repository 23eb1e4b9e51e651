/*
 * Turns a server response that carries a device list into sorted device tree nodes for one
 * expanded node. Strategies create it with the handler, event bus and node, and Framework.execute
 * later calls onResponse or onFailure on it.
 */
package rs.zendenix.icmynet.nms.client.ui.devices.tree.strategy;

import com.google.gwt.event.shared.EventBus;

import java.util.Collections;
import java.util.List;

import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.DeviceNodeProvider;
import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.view.commons.tree.common.TreeModelHandler;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class DeviceTreeServiceResponse<R extends Response & DeviceNodeProvider> extends ServiceResponse<R> {

    private final TreeModelHandler handler;
    private final EventBus eventBus;
    private final TreeNodeInfo node;

    /**
     * Package-private, so only the strategies in this package build it. The argument order is
     * handler, eventBus, node.
     */
    DeviceTreeServiceResponse(TreeModelHandler handler, EventBus eventBus, TreeNodeInfo node) {
        this.handler = handler;
        this.eventBus = eventBus;
        this.node = node;
    }

    @Override
    public void onResponse(R result) {
        List<DeviceNode> list = ((DeviceNodeProvider) result).getDevices();
        // An empty list still reaches the handler as a node with no children. Sorting changes the
        // response's own list in place before the factory converts it.
        if (list != null) {
            Collections.sort(list);
            DeviceTreeNodeInfoFactory treeNodeInfoFactory = new DeviceTreeNodeInfoFactory();
            List<TreeNodeInfo> infos = treeNodeInfoFactory.from(list, eventBus, true);
            handler.onResponse(node, infos);
        }
    }

    @Override
    public void onFailure(Throwable caught) {
        // Base error handling runs before the handler is told that this node failed to load.
        super.onFailure(caught);
        handler.onFailure(node);
    }
}
