package rs.zendenix.icmynet.nms.client.ui.devices.tree.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import rs.zendenix.icmynet.model.device.Device;

/**
 * Asks the inventory tree to reload. A device, when given, is selected after the reload; a null
 * device resets the selection.
 */
public class DeviceInventoryRefreshTreeEvent extends GwtEvent<DeviceInventoryRefreshTreeEvent.Handler> {

	public static final Type<Handler> TYPE = new Type<DeviceInventoryRefreshTreeEvent.Handler>();

	public interface Handler extends EventHandler {
		void onSelect(DeviceInventoryRefreshTreeEvent event);
	}

	private Device device;

	public DeviceInventoryRefreshTreeEvent() {
	}

	public DeviceInventoryRefreshTreeEvent(Device device) {
		this.device = device;
	}

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(DeviceInventoryRefreshTreeEvent.Handler handler) {
		handler.onSelect(this);
	}
}
