package rs.zendenix.icmynet.nms.client.ui.events.groups;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;

/**
 * Carries the tree node selected in the monitor groups tree.
 */
public class MonitorGroupsTreeSelectEvent extends GwtEvent<MonitorGroupsTreeSelectEvent.Handler> {

	public static final Type<MonitorGroupsTreeSelectEvent.Handler> TYPE = new Type<MonitorGroupsTreeSelectEvent.Handler>();
	/**
	 * GroupsDeckPanel fires this with the tree's selected node; a node holding NmsRootNode is
	 * never sent.
	 */
	private TreeNodeInfo node;

	public MonitorGroupsTreeSelectEvent(TreeNodeInfo node) {
		this.node = node;
	}

	public TreeNodeInfo getNode() {
		return node;
	}

	public void setNode(TreeNodeInfo node) {
		this.node = node;
	}

	@Override
	public Type<MonitorGroupsTreeSelectEvent.Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(MonitorGroupsTreeSelectEvent.Handler handler) {
		handler.onSelect(this);
	}

	public interface Handler extends EventHandler {
		void onSelect(MonitorGroupsTreeSelectEvent event);
	}

}
