package rs.zendenix.icmynet.nms.client.ui.devices.tree.selector;

import rs.zendenix.icmynet.nms.client.ui.events.NmsAlarmModuleSwitchEvent;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;

public abstract class AsyncLoaderCallback {

	protected NmsAlarmModuleSwitchEvent event;

	public void setEvent(NmsAlarmModuleSwitchEvent event) {
		this.event = event;
	}

	/**
	 * Called when the searched node's children are not loaded yet; implementations trigger loading
	 * of nodeToExpand.
	 */
	public abstract void onModelLoading(TreeNodeInfo nodeToExpand);
}
