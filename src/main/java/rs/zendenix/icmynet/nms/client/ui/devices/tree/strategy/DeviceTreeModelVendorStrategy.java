/*
 * Loads children for the vendor-grouped device tree by checking the user object of the expanded
 * node. The root asks for vendors, sorts them and adds one node for devices whose vendor was not
 * discovered when the server reports any. A vendor node or that extra node asks for its devices,
 * and a device asks for its subdevices. All requests use the "nms" session through
 * Framework.execute, and every callback answers the TreeModelHandler for the same node, with
 * children or with a failure.
 */
package rs.zendenix.icmynet.nms.client.ui.devices.tree.strategy;

import com.google.gwt.event.shared.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rs.zendenix.icmynet.nms.client.ui.devices.tree.DeviceTreeKeyProvider;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.device.GetDeviceWithSubdevicesCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.vendor.GetDevicesForUnknownVendorCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.vendor.GetDevicesForVendorCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.vendor.GetVendorsCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.vendor.GetVendorsResponse;
import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.NmsRootNode;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.UndiscoveredVendorNode;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.VendorNode;
import rs.zendenix.icmynet.nms.client.ui.resource.tree.NmsTreeImageBundle;
import rs.zendenix.icmynet.view.commons.tree.UniqueKeyTreeNodeInfo;
import rs.zendenix.icmynet.view.commons.tree.common.TreeModelHandler;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

final class DeviceTreeModelVendorStrategy extends DeviceTreeModelStrategy {

    @Override
    public void loadChildInfos(TreeNodeInfo node, TreeModelHandler handler, final EventBus eventBus) {
        // Only the root lists vendors. Every deeper vendor-level node loads devices instead.
        if (node.getUserObject() instanceof NmsRootNode) {
            GetVendorsCommand cmd = new GetVendorsCommand(Framework.getSession("nms"));
            Framework.execute(cmd, new ServiceResponse<GetVendorsResponse>() {
                @Override
                public void onResponse(GetVendorsResponse result) {
                    List<VendorNode> list = result.getVendors();
                    if (list == null) {
                        return;
                    }
                    // Sorts the vendors in place by VendorNode's natural ordering before they are
                    // wrapped as tree nodes.
                    Collections.sort(list);
                    List<TreeNodeInfo> vendorTreeNodeInfoList = createVendorsList(result.getVendors(), eventBus, node);

                    // The undiscovered-vendor node is added only when the response flags such
                    // devices. Appending at index size() puts it after every sorted vendor, so
                    // three vendors give four children with this node at index 3.
                    if (result.isUndiscoveredDeviceExists()) {
                        TreeNodeInfo unknownTreeNodeInfor = new UniqueKeyTreeNodeInfo(new UndiscoveredVendorNode(), false,
                                NmsTreeImageBundle.instance.unknownVendorIcon(), new DeviceTreeKeyProvider());
                        vendorTreeNodeInfoList.add(vendorTreeNodeInfoList.size(), unknownTreeNodeInfor);
                    }

                    handler.onResponse(node, vendorTreeNodeInfoList);
                }

                @Override
                public void onFailure(Throwable caught) {
                    // The base response handles the error first, then this node's load is reported
                    // as failed to the handler.
                    super.onFailure(caught);
                    handler.onFailure(node);
                }
            });
        } else if (node.getUserObject() instanceof VendorNode) {
            GetDevicesForVendorCommand cmd = new GetDevicesForVendorCommand(Framework.getSession("nms"));
            // The vendor id goes into setVendorTypeId, and the shared DeviceTreeServiceResponse
            // sorts the returned devices and builds their nodes.
            cmd.setVendorTypeId(((VendorNode) node.getUserObject()).getIdVendor());
            Framework.execute(cmd, new DeviceTreeServiceResponse<>(handler, eventBus, node));
        } else if (node.getUserObject() instanceof UndiscoveredVendorNode) {
            // This command carries only the session and no id, because the node it serves stands
            // for all devices of undiscovered vendors together.
            GetDevicesForUnknownVendorCommand cmd = new GetDevicesForUnknownVendorCommand(Framework.getSession("nms"));
            Framework.execute(cmd, new DeviceTreeServiceResponse<>(handler, eventBus, node));
        } else if (node.getUserObject() instanceof DeviceNode) {
            // Expanding a device loads its subdevices grouped by subdevice type, as in the other
            // two strategies.
            GetDeviceWithSubdevicesCommand cmd = new GetDeviceWithSubdevicesCommand(Framework.getSession("nms"));
            cmd.setDeviceId(((DeviceNode) node.getUserObject()).getIdDevice());
            SubdeviceTypeWithSubdevicesTreeServiceResponse serviceResponse
                    = new SubdeviceTypeWithSubdevicesTreeServiceResponse(handler, node, eventBus);
            Framework.execute(cmd, serviceResponse);
        }
    }

    /**
     * Wraps each vendor with the vendor icon, a new DeviceTreeKeyProvider and the vendor name as
     * tooltip, keeping the sorted order. A null list yields an empty, appendable list.
     */
    private List<TreeNodeInfo> createVendorsList(List<VendorNode> list, EventBus eventBus, TreeNodeInfo parent) {

        List<TreeNodeInfo> topLevelInfos = new ArrayList<>();

        if (list != null) {
            for (VendorNode node : list) {
                TreeNodeInfo info = new UniqueKeyTreeNodeInfo(node, false, NmsTreeImageBundle.instance.vendorIcon(),
                        new DeviceTreeKeyProvider());
                info.setTooltip(node.getName());
                topLevelInfos.add(info);
            }
        }

        return topLevelInfos;
    }
}
