package rs.zendenix.icmynet.nms.client.ui.devices.tree;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.inventories.InventoryDevicesCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.inventories.InventoryDevicesResponse;
import rs.zendenix.icmynet.nms.client.ui.resource.tree.NmsTreeImageBundle;
import rs.zendenix.icmynet.view.commons.tree.common.TreeModel;
import rs.zendenix.icmynet.view.commons.tree.common.TreeModelHandler;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

public class InventoryTreeModel extends TreeModel {
    
    public InventoryTreeModel() {
        super();
    }

    public InventoryTreeModel(TreeNodeInfo treeNodeInfo) {
        super(treeNodeInfo);
    }

    @Override
    public void loadChildInfos(final TreeNodeInfo node, final TreeModelHandler handler) {
        InventoryDevicesCommand cmd = new InventoryDevicesCommand(Framework.getSession("nms"),
                InventoryDevicesCommand.COMMAND_TYPE.GET);

        Framework.execute(cmd, new ServiceResponse<InventoryDevicesResponse>() {
            @Override
            public void onResponse(InventoryDevicesResponse result) {
                List<TreeNodeInfo> list = new ArrayList<TreeNodeInfo>();
                // A null device list still yields an empty child list, so the handler is always
                // called once the response arrives.
                if(result.getDeviceList() != null) {
                    for (Device device : result.getDeviceList()) {
                        TreeNodeInfo deviceNodeInfo = new TreeNodeInfo(device, true,
                                NmsTreeImageBundle.instance.deviceIcon());
                        // The tooltip shows the device description.
                        deviceNodeInfo.setTooltip(device.getDescription());
                        list.add(deviceNodeInfo);
                    }
                }
                // This runs only when the service answers, so children appear asynchronously.
                handler.onResponse(node, list);
            }
        });
    }

}
