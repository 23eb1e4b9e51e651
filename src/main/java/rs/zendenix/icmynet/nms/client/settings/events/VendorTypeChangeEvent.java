package rs.zendenix.icmynet.nms.client.settings.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

/**
 * Fired by the vendors tab when a vendor was saved; it carries nothing, listeners (the device tree) reload.
 */
public class VendorTypeChangeEvent extends GwtEvent<VendorTypeChangeEvent.Handler> {

	/**
	 * One type shared by all instances; handlers register against it through Framework.addEventHandler.
	 */
	public static final Type<Handler> TYPE = new Type<VendorTypeChangeEvent.Handler>();

	public interface Handler extends EventHandler {
		void onChange(VendorTypeChangeEvent event);
	}

	public VendorTypeChangeEvent() {
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(VendorTypeChangeEvent.Handler handler) {
		handler.onChange(this);
	}
}
