/*
 * GWT event with no payload. Dispatch calls onSelect on each handler registered under TYPE, so
 * handlers learn only that the event was fired.
 */
package rs.zendenix.icmynet.nms.client.ui.events.groups;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

/**
 * Fired when the "Devices" stack of the monitoring panel is shown. It carries nothing.
 */
public class DeviceDeckPanelSelectEvent extends GwtEvent<DeviceDeckPanelSelectEvent.Handler> {

	/**
	 * This key is distinct from GroupsDeckPanelSelectEvent.TYPE, so handlers for one stack hear
	 * only their own event.
	 */
	public static final Type<DeviceDeckPanelSelectEvent.Handler> TYPE = new Type<DeviceDeckPanelSelectEvent.Handler>();

	public DeviceDeckPanelSelectEvent() {
	}

	@Override
	public Type<DeviceDeckPanelSelectEvent.Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(DeviceDeckPanelSelectEvent.Handler handler) {
		handler.onSelect(this);
	}

	public interface Handler extends EventHandler {
		void onSelect(DeviceDeckPanelSelectEvent event);
	}
}
