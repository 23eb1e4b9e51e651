package rs.zendenix.icmynet.nms.client.ui.groups.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.groups.GetAllMonitorGroupsCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.groups.GetAllMonitorGroupsResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.MonitorGroupNode;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.NmsRootNode;
import rs.zendenix.icmynet.nms.client.ui.resource.tree.NmsTreeImageBundle;
import rs.zendenix.icmynet.view.commons.tree.common.TreeModel;
import rs.zendenix.icmynet.view.commons.tree.common.TreeModelHandler;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

public class MonitorGroupsTreeModel extends TreeModel {

	public MonitorGroupsTreeModel(TreeNodeInfo rootNodeInfo) {
		super(rootNodeInfo);
	}

	/**
	 * Only the root node loads children. For any other node neither handler callback is ever
	 * called.
	 */
	public void loadChildInfos(final TreeNodeInfo node, final TreeModelHandler handler) {

		if (node.getUserObject() instanceof NmsRootNode) {
			GetAllMonitorGroupsCommand command = new GetAllMonitorGroupsCommand(Framework.getSession("nms"));
			Framework.execute(command, new ServiceResponse<GetAllMonitorGroupsResponse>() {

				@Override
				public void onResponse(GetAllMonitorGroupsResponse result) {
					List<MonitorGroupNode> groupNodes = result.getGroups();

					// A null list ends here without calling the handler, so the node never gets a
					// response.
					if (groupNodes == null) {
						return;
					}

					// Sorts the returned list in place by the natural order of MonitorGroupNode.
					Collections.sort(groupNodes);

					List<TreeNodeInfo> tagTreeNodeInfoList = createMonitorGroupTreeNodeInfos(groupNodes);
					handler.onResponse(node, tagTreeNodeInfoList);
				}

				@Override
				public void onFailure(Throwable caught) {
					// Default failure handling runs first, then the tree handler is told this node
					// failed to load.
					super.onFailure(caught);
					handler.onFailure(node);
				}
			});
		}
	}

	private List<TreeNodeInfo> createMonitorGroupTreeNodeInfos(List<MonitorGroupNode> groupNodes) {
		List<TreeNodeInfo> topLevelInfos = new ArrayList<TreeNodeInfo>();

		for (MonitorGroupNode groupNode : groupNodes) {
			// Every group becomes a top-level entry with the grey group icon and its name as
			// tooltip.
			TreeNodeInfo info = new TreeNodeInfo(groupNode, true, NmsTreeImageBundle.instance.monitorGroupGrey());
			info.setTooltip(groupNode.getName());
			topLevelInfos.add(info);
		}

		return topLevelInfos;
	}

}
