/*
 * Loads children for the tag-grouped device tree by checking the user object of the expanded node.
 * The root asks the server for tags and builds sorted tag nodes, plus an untagged node when
 * needed. A tag or the untagged node asks for its devices, and a device asks for its subdevices.
 * Each request runs asynchronously through Framework.execute with the "nms" session, and its
 * callback either gives the built children to the TreeModelHandler for the same node or reports
 * failure for it.
 */
package rs.zendenix.icmynet.nms.client.ui.devices.tree.strategy;

import com.google.gwt.event.shared.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rs.zendenix.icmynet.nms.client.ui.devices.tree.DeviceTreeKeyProvider;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.device.GetDeviceWithSubdevicesCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.tag.GetDevicesForTagCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.tag.GetTagsCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.tag.GetTagsResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.tag.GetUntaggedDevicesCommand;
import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.NmsRootNode;
import rs.zendenix.icmynet.nms.client.ui.resource.tree.NmsTreeImageBundle;
import rs.zendenix.icmynet.view.commons.tree.TagNode;
import rs.zendenix.icmynet.view.commons.tree.UniqueKeyTreeNodeInfo;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.UntaggedNode;
import rs.zendenix.icmynet.view.commons.tree.common.TreeModelHandler;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

final class DeviceTreeModelTagStrategy extends DeviceTreeModelStrategy {

    @Override
    public void loadChildInfos(TreeNodeInfo node, TreeModelHandler handler, final EventBus eventBus) {
        // The instanceof checks run in order, and each call starts at most one request, matched to
        // the kind of node being expanded.
        if (node.getUserObject() instanceof NmsRootNode) {
            GetTagsCommand cmd = new GetTagsCommand(Framework.getSession("nms"));
            Framework.execute(cmd, new ServiceResponse<GetTagsResponse>() {
                @Override
                public void onResponse(GetTagsResponse result) {
                    List<TagNode> list = result.getTags();
                    if (list == null) {
                        return;
                    }
                    // Sorts the response's own list in place by TagNode's natural ordering, so the
                    // tree shows the tags in that order.
                    Collections.sort(list);
                    List<TreeNodeInfo> tagTreeNodeInfoList = createTagTreeNodeInfos(list, eventBus, node);

                    // The untagged node is added only when the server reports devices without a
                    // tag. Appending at index size() keeps it after every sorted tag, so tags b
                    // and a become a, b, then the untagged node.
                    if (result.isUntaggedDevicesExists()) {
                        TreeNodeInfo untaggedTreeNodeInfo = new UniqueKeyTreeNodeInfo(new UntaggedNode(), false,
                                NmsTreeImageBundle.instance.untaggedIcon(), new DeviceTreeKeyProvider());
                        tagTreeNodeInfoList.add(tagTreeNodeInfoList.size(), untaggedTreeNodeInfo);
                    }

                    handler.onResponse(node, tagTreeNodeInfoList);
                }

                @Override
                public void onFailure(Throwable caught) {
                    // The base response handles the error first, then the handler is told that
                    // loading this node's children failed.
                    super.onFailure(caught);
                    handler.onFailure(node);
                }
            });
        } else if (node.getUserObject() instanceof TagNode) {
            GetDevicesForTagCommand cmd = new GetDevicesForTagCommand(Framework.getSession("nms"));
            // The clicked tag's id limits the device query, and the shared
            // DeviceTreeServiceResponse sorts the returned devices and turns them into tree nodes.
            cmd.setTagId(((TagNode) node.getUserObject()).getIdTag());
            Framework.execute(cmd, new DeviceTreeServiceResponse<>(handler, eventBus, node));
        } else if (node.getUserObject() instanceof UntaggedNode) {
            GetUntaggedDevicesCommand cmd = new GetUntaggedDevicesCommand(Framework.getSession("nms"));
            Framework.execute(cmd, new DeviceTreeServiceResponse<>(handler, eventBus, node));
        } else if (node.getUserObject() instanceof DeviceNode) {
            // Expanding a device loads its subdevices grouped by subdevice type, the same request
            // that the vendor and type strategies send for a DeviceNode.
            GetDeviceWithSubdevicesCommand cmd = new GetDeviceWithSubdevicesCommand(Framework.getSession("nms"));
            cmd.setDeviceId(((DeviceNode) node.getUserObject()).getIdDevice());
            SubdeviceTypeWithSubdevicesTreeServiceResponse serviceResponse
                    = new SubdeviceTypeWithSubdevicesTreeServiceResponse(handler, node, eventBus);
            Framework.execute(cmd, serviceResponse);
        }
    }

    /**
     * Wraps each tag in a UniqueKeyTreeNodeInfo with the tag icon, a new DeviceTreeKeyProvider and
     * the tag name as tooltip, keeping the input order. The result is a fresh ArrayList, so the
     * caller can append the untagged node to it.
     */
    private List<TreeNodeInfo> createTagTreeNodeInfos(List<TagNode> tags, EventBus eventBus, TreeNodeInfo node) {

        List<TreeNodeInfo> topLevelInfos = new ArrayList<>();

        for (TagNode tagNode : tags) {
            TreeNodeInfo info = new UniqueKeyTreeNodeInfo(tagNode, false, NmsTreeImageBundle.instance.tagIcon(),
                    new DeviceTreeKeyProvider());
            info.setTooltip(tagNode.getName());
            topLevelInfos.add(info);
        }
        return topLevelInfos;
    }
}
