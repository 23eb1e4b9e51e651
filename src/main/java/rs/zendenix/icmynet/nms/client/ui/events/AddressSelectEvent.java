/*
 * GWT event holding one address string. Dispatch calls onAddressSelect on each handler registered
 * under TYPE, and handlers read the text through getAddress.
 */
package rs.zendenix.icmynet.nms.client.ui.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

/**
 * Fired by QuickAddressDialog on its own bus with the host address the user typed.
 */
public class AddressSelectEvent extends GwtEvent<AddressSelectEvent.Handler> {

	public static final Type<Handler> TYPE = new Type<AddressSelectEvent.Handler>();

	public interface Handler extends EventHandler {
		void onAddressSelect(AddressSelectEvent event);
	}

	/**
	 * Kept exactly as given, with no parsing or checks here. It is null when the no-argument
	 * constructor is used.
	 */
	private String address;

	public AddressSelectEvent() {
	}

	public AddressSelectEvent(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(AddressSelectEvent.Handler handler) {
		handler.onAddressSelect(this);
	}
}
