package rs.zendenix.icmynet.nms.client.ui.devices.tree.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;

/**
 * Fired on the tree's event bus by a device node's discovery context menu items. DETAILS asks for
 * discovery of the device itself, DEPTH for neighbour discovery from it.
 */
public class DeviceDiscoverEvent extends GwtEvent<DeviceDiscoverEvent.Handler> {
	/**
	 * One shared type key for all discovery events. Handlers register against it.
	 */
	public static final Type<Handler> TYPE = new Type<DeviceDiscoverEvent.Handler>();

	public static enum DISCOVERY_TYPE {
		DETAILS, DEPTH
	}

	public interface Handler extends EventHandler {
		void onDiscover(DeviceDiscoverEvent event);
	}

	private TreeNodeInfo node;

	private DISCOVERY_TYPE discoveryType = DISCOVERY_TYPE.DETAILS;

	public DeviceDiscoverEvent() {
	}

	/**
	 * Discovery of the device's details.
	 */
	public DeviceDiscoverEvent(TreeNodeInfo node) {
		this.node = node;
	}

	public DeviceDiscoverEvent(TreeNodeInfo node, DISCOVERY_TYPE discoveryType) {
		this.node = node;
		this.discoveryType = discoveryType;
	}

	public TreeNodeInfo getNode() {
		return node;
	}

	public void setNode(TreeNodeInfo node) {
		this.node = node;
	}

	public DISCOVERY_TYPE getDiscoveryType() {
		return discoveryType;
	}

	public void setDiscoveryType(DISCOVERY_TYPE discoveryType) {
		this.discoveryType = discoveryType;
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(DeviceDiscoverEvent.Handler handler) {
		handler.onDiscover(this);
	}
}
