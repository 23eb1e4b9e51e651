package rs.zendenix.icmynet.nms.client.ui.devices.tree.strategy;

import com.google.gwt.event.shared.EventBus;

import java.util.List;

import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.device.GetDeviceWithSubdevicesResponse;
import rs.zendenix.icmynet.view.commons.tree.common.TreeModelHandler;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

/**
 * Callback for a device's subdevice request. The children are built by the factory from the
 * returned device.
 */
public class SubdeviceTypeWithSubdevicesTreeServiceResponse extends ServiceResponse<GetDeviceWithSubdevicesResponse> {

    private final TreeModelHandler handler;
    private final TreeNodeInfo node;
    private final EventBus eventBus;

    SubdeviceTypeWithSubdevicesTreeServiceResponse(TreeModelHandler handler, TreeNodeInfo node, EventBus eventBus) {

        this.handler = handler;
        this.node = node;
        this.eventBus = eventBus;
    }

    @Override
    public void onResponse(GetDeviceWithSubdevicesResponse result) {
        SubdeviceTypesWithSubdevicesTreeNodeFactory treeNodeInfoFactory = new SubdeviceTypesWithSubdevicesTreeNodeFactory();
        // The factory's list goes to the handler as is. No null check or sorting happens here.
        List<TreeNodeInfo> subdevices = treeNodeInfoFactory.from(result.getDevice(), eventBus);
        handler.onResponse(node, subdevices);
    }

    @Override
    public void onFailure(Throwable caught) {
        // Runs the default failure handling, then reports the failure for this node to the
        // handler.
        super.onFailure(caught);
        handler.onFailure(node);
    }

}
