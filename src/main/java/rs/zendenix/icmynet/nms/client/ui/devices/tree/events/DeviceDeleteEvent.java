package rs.zendenix.icmynet.nms.client.ui.devices.tree.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;

/**
 * Fired on the tree's event bus by a node's "Delete" context menu item; it carries the device,
 * component or component category node to delete.
 */
public class DeviceDeleteEvent extends GwtEvent<DeviceDeleteEvent.Handler> {
	/**
	 * One shared type key for all deletion events. Handlers register against it.
	 */
	public static final Type<Handler> TYPE = new Type<DeviceDeleteEvent.Handler>();

	public interface Handler extends EventHandler {
		/**
		 * Called once for each dispatched deletion event. The node to delete comes from getNode.
		 */
		void onDiscover(DeviceDeleteEvent event);
	}

	private TreeNodeInfo node;

	public DeviceDeleteEvent() {
	}

	public DeviceDeleteEvent(TreeNodeInfo node) {
		this.node = node;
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
	protected void dispatch(DeviceDeleteEvent.Handler handler) {
		handler.onDiscover(this);
	}
}
