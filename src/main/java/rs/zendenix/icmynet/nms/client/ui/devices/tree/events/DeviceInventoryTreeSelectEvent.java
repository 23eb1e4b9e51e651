/*
 * GWT event that a sender fires on an event bus. Dispatch calls onSelect on each handler
 * registered under TYPE and passes the event itself, so the handler reads both the action and the
 * node from it.
 */
package rs.zendenix.icmynet.nms.client.ui.devices.tree.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;

/**
 * Tells the inventory details panel what to show: an empty form (ADD, REMOVE) or the node
 * selected in the inventory tree (EDIT, VIEW). The node may be null.
 */
public class DeviceInventoryTreeSelectEvent extends GwtEvent<DeviceInventoryTreeSelectEvent.Handler> {

	/**
	 * One key shared by every instance, so each handler registered under it gets every event of
	 * this class.
	 */
	public static final Type<Handler> TYPE = new Type<DeviceInventoryTreeSelectEvent.Handler>();

	public static enum ActionType {
		ADD, EDIT, VIEW, REMOVE
	}

	public interface Handler extends EventHandler {
		void onSelect(DeviceInventoryTreeSelectEvent event);
	}

	/**
	 * Null when the no-argument constructor is used, so handlers see no action until setActionType
	 * is called.
	 */
	private ActionType actionType;

	private TreeNodeInfo node;

	public DeviceInventoryTreeSelectEvent() {
	}

	/**
	 * Leaves node null, which fits ADD and REMOVE, where no tree node is shown.
	 */
	public DeviceInventoryTreeSelectEvent(ActionType actionType) {
		this.actionType = actionType;
	}

	public DeviceInventoryTreeSelectEvent(ActionType actionType, TreeNodeInfo node) {
		this.actionType = actionType;
		this.node = node;
	}

	public ActionType getActionType() {
		return actionType;
	}

	public void setActionType(ActionType actionType) {
		this.actionType = actionType;
	}

	public TreeNodeInfo getNode() {
		return node;
	}

	public void setNode(TreeNodeInfo node) {
		this.node = node;
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(DeviceInventoryTreeSelectEvent.Handler handler) {
		// Passes this event, not its fields, so handlers read the action and node as they stand at
		// dispatch time.
		handler.onSelect(this);
	}
}
