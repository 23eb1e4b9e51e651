package rs.zendenix.icmynet.nms.client.ui.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

/**
 * Fired after a device's tags were saved with changes; it carries the device id so the tree,
 * when grouped by tag, can reload and select the device again.
 */
public class DeviceTagChangeEvent extends GwtEvent<DeviceTagChangeEvent.Handler> {

	public static final Type<Handler> TYPE = new Type<DeviceTagChangeEvent.Handler>();

	public interface Handler extends EventHandler {
		void onTagChange(DeviceTagChangeEvent event);
	}

	private Long deviceId;

	public DeviceTagChangeEvent() {
	}

	public DeviceTagChangeEvent(Long deviceId) {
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
	protected void dispatch(DeviceTagChangeEvent.Handler handler) {
		handler.onTagChange(this);
	}
}
