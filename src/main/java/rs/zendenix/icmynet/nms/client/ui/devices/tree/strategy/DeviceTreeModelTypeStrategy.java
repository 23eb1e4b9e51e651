/*
 * Loads children for the type-grouped device tree, where device types can contain further types as
 * well as devices. The root and every DeviceTypeNode send the same request, with a null or real
 * type id, and get subtypes and devices back in one response, while a DeviceNode asks for its
 * subdevices instead. The anonymous callback merges both lists into one child list and passes it
 * to the TreeModelHandler, or reports failure for the node.
 */
package rs.zendenix.icmynet.nms.client.ui.devices.tree.strategy;

import com.google.gwt.event.shared.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rs.zendenix.icmynet.nms.client.ui.devices.tree.DeviceTreeKeyProvider;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.device.GetDeviceWithSubdevicesCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.type.GetTypesAndDevicesCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.type.GetTypesAndDevicesResponse;
import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.DeviceTypeNode;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.NmsRootNode;
import rs.zendenix.icmynet.nms.client.ui.resource.tree.NmsTreeImageBundle;
import rs.zendenix.icmynet.view.commons.tree.UniqueKeyTreeNodeInfo;
import rs.zendenix.icmynet.view.commons.tree.common.TreeModelHandler;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

public class DeviceTreeModelTypeStrategy extends DeviceTreeModelStrategy {

    @Override
    public void loadChildInfos(final TreeNodeInfo node, final TreeModelHandler handler, final EventBus eventBus) {
        // Root and type nodes share one branch because both ask for the contents of one level of
        // the type hierarchy.
        if (node.getUserObject() instanceof NmsRootNode || node.getUserObject() instanceof DeviceTypeNode) {
            GetTypesAndDevicesCommand cmd = new GetTypesAndDevicesCommand(Framework.getSession("nms"));

            // The root node sends no type id and gets the top-level types.
            Long idType;
            if (node.getUserObject() instanceof NmsRootNode) {
                idType = null;
            } else {
                // Only a DeviceTypeNode can reach this else branch, given the outer check, so the
                // cast holds.
                idType = ((DeviceTypeNode) node.getUserObject()).getIdDeviceType();
            }
            cmd.setDeviceTypeId(idType);

            Framework.execute(cmd, new ServiceResponse<GetTypesAndDevicesResponse>() {
                @Override
                public void onResponse(GetTypesAndDevicesResponse result) {
                    List<DeviceTypeNode> types = result.getTypes();
                    List<DeviceNode> devices = result.getDevices();
                    List<TreeNodeInfo> typesAndDevicesList = new ArrayList<>();
                    if (types == null && devices == null)
                        return;
                    // If only one of the two lists is null, the other one still fills the
                    // children.
                    if (types != null) {
                        Collections.sort(types);
                        // Types go first, sorted on their own. With two types and three devices,
                        // the types take indexes 0 and 1 and the devices take 2 to 4.
                        typesAndDevicesList.addAll(typesAndDevicesList.size(), createDeviceTypesList(types, eventBus, node));
                    }
                    if (devices != null) {
                        Collections.sort(devices);
                        DeviceTreeNodeInfoFactory treeNodeInfoFactory = new DeviceTreeNodeInfoFactory();
                        List<TreeNodeInfo> infos = treeNodeInfoFactory.from(devices, eventBus, true);
                        // Devices are appended after all the types and sorted separately, so the
                        // two kinds never mix in the child list.
                        typesAndDevicesList.addAll(typesAndDevicesList.size(), infos);
                    }
                    handler.onResponse(node, typesAndDevicesList);
                }

                @Override
                public void onFailure(Throwable caught) {
                    // The base response handles the error first, then the handler learns that this
                    // node's load failed.
                    super.onFailure(caught);
                    handler.onFailure(node);
                }
            });
        } else if (node.getUserObject() instanceof DeviceNode) {
            // A device node loads its subdevices grouped by type, through the same response class
            // the tag and vendor strategies use.
            GetDeviceWithSubdevicesCommand cmd = new GetDeviceWithSubdevicesCommand(Framework.getSession("nms"));
            cmd.setDeviceId(((DeviceNode) node.getUserObject()).getIdDevice());
            SubdeviceTypeWithSubdevicesTreeServiceResponse serviceResponse
                    = new SubdeviceTypeWithSubdevicesTreeServiceResponse(handler, node, eventBus);
            Framework.execute(cmd, serviceResponse);
        }
    }

    /**
     * Builds one node info per type with the device-type icon and the type description as tooltip.
     * Unlike the tag and vendor nodes, which always pass false, the second constructor argument
     * here comes from the type's isLeaf. A null list gives an empty list.
     */
    private List<TreeNodeInfo> createDeviceTypesList(List<DeviceTypeNode> deviceTypes, EventBus eventBus, TreeNodeInfo parent) {

        List<TreeNodeInfo> topLevelInfos = new ArrayList<>();

        if (deviceTypes != null) {
            for (DeviceTypeNode node : deviceTypes) {
                TreeNodeInfo info = new UniqueKeyTreeNodeInfo(node, node.isLeaf(), NmsTreeImageBundle.instance.deviceType(),
                        new DeviceTreeKeyProvider());
                info.setTooltip(node.getDescription());
                topLevelInfos.add(info);
            }
        }

        return topLevelInfos;
    }

}
