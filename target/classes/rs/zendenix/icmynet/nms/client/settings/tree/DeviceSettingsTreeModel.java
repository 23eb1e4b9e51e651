package rs.zendenix.icmynet.nms.client.settings.tree;

import rs.zendenix.icmynet.nms.client.settings.common.NmsSettingsCommon;
import rs.zendenix.icmynet.utility.CommonDisplayTitle;
import rs.zendenix.icmynet.view.commons.tree.common.TreeModel;
import rs.zendenix.icmynet.view.commons.tree.common.TreeModelHandler;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;

public class DeviceSettingsTreeModel extends TreeModel {

	private boolean shallowTree;

	public DeviceSettingsTreeModel(TreeNodeInfo treeNodeInfo) {
		this(treeNodeInfo, false);
	}

	public DeviceSettingsTreeModel(TreeNodeInfo treeNodeInfo, boolean shallowTree) {
		super(treeNodeInfo);
		this.shallowTree = shallowTree;
	}

	/**
	 * Only nodes holding a CommonDisplayTitle get children; for any other node the handler is
	 * never called. A shallow tree lists devices only, otherwise devices with their subdevices.
	 */
	@Override
	public void loadChildInfos(TreeNodeInfo node, TreeModelHandler handler) {

		if (node.getUserObject() instanceof CommonDisplayTitle) {
			if (shallowTree) {
				handler.onResponse(node, NmsSettingsCommon.get().getDeviceModel());
			} else {
				handler.onResponse(node, NmsSettingsCommon.get().getDeviceSubdeviceModel());
			}
		}
	}
}
