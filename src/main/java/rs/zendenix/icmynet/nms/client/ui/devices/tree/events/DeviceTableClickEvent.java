package rs.zendenix.icmynet.nms.client.ui.devices.tree.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

/**
 * Fired when a device is clicked in the devices overview table; handlers receive the device id
 * and select that device in the tree.
 */
public class DeviceTableClickEvent extends GwtEvent<DeviceTableClickEvent.Handler> {

	public static final Type<Handler> TYPE = new Type<DeviceTableClickEvent.Handler>();

	public interface Handler extends EventHandler {
		void onClick(Long deviceId);
	}

	private Long deviceId;

	public DeviceTableClickEvent() {
	}

	public DeviceTableClickEvent(Long deviceId) {
		this.deviceId = deviceId;
	}

	public Long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(DeviceTableClickEvent.Handler handler) {
		handler.onClick(deviceId);
	}
}
