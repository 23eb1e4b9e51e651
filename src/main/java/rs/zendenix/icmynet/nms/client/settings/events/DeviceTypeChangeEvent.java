package rs.zendenix.icmynet.nms.client.settings.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import rs.zendenix.icmynet.model.typology.DeviceType;

/**
 * Fired by the settings when a device type was saved or removed, so views that list device types reload them.
 */
public class DeviceTypeChangeEvent extends GwtEvent<DeviceTypeChangeEvent.Handler> {

	/**
	 * One type shared by all instances; handlers register against it through Framework.addEventHandler.
	 */
	public static final Type<Handler> TYPE = new Type<DeviceTypeChangeEvent.Handler>();

	public interface Handler extends EventHandler {
		void onChange(DeviceTypeChangeEvent event);
	}

	private DeviceType deviceType;

	public DeviceTypeChangeEvent(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * The changed item as the sender gave it; may be null.
	 */
	public DeviceType getDeviceType() {
		return deviceType;
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(DeviceTypeChangeEvent.Handler handler) {
		handler.onChange(this);
	}
}
