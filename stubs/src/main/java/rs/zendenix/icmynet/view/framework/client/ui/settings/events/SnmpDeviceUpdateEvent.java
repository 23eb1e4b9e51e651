/* Stand-in for the host application's settings: devices were discovered or removed, so lists of SNMP devices are stale. */
package rs.zendenix.icmynet.view.framework.client.ui.settings.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class SnmpDeviceUpdateEvent extends GwtEvent<SnmpDeviceUpdateEvent.Handler> {

	public static final Type<Handler> TYPE = new Type<Handler>();

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler) {
		handler.onSnmpDeviceUpdate(this);
	}

	public interface Handler extends EventHandler {
		void onSnmpDeviceUpdate(SnmpDeviceUpdateEvent event);
	}
}
