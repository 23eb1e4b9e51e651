/*
 * GWT event holding one address string. Each handler registered under TYPE gets
 * onSetPrimaryIpAddress with the event and reads the address through getIpAddress.
 */
package rs.zendenix.icmynet.nms.client.ui.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

/**
 * Asks the device tree to make the given address the primary IP address of the selected device.
 */
public class SetPrimaryIpAddressEvent extends GwtEvent<SetPrimaryIpAddressEvent.Handler> {

	/**
	 * This key is separate from SetPrimeryIpAddressEvent.TYPE, so a handler registered for either
	 * class never receives events of the other.
	 */
	public static final Type<Handler> TYPE = new Type<SetPrimaryIpAddressEvent.Handler>();

	public interface Handler extends EventHandler {
		void onSetPrimaryIpAddress(SetPrimaryIpAddressEvent event);
	}

	/**
	 * Stored as given, without validation. It is null from the no-argument constructor.
	 */
	private String ipAddress;

	public SetPrimaryIpAddressEvent() {
	}

	public SetPrimaryIpAddressEvent(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(SetPrimaryIpAddressEvent.Handler handler) {
		handler.onSetPrimaryIpAddress(this);
	}
}
