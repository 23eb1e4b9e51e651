/*
 * GWT event with no payload. Dispatch calls onDeleteComplete on each handler registered under
 * TYPE.
 */
package rs.zendenix.icmynet.nms.client.ui.events.groups;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

/**
 * Fired after a monitor group was deleted. It carries nothing.
 */
public class MonitorGroupDeleteEvent extends GwtEvent<MonitorGroupDeleteEvent.Handler> {

	public static final Type<MonitorGroupDeleteEvent.Handler> TYPE = new Type<MonitorGroupDeleteEvent.Handler>();

	public MonitorGroupDeleteEvent() {
	}

	@Override
	public Type<MonitorGroupDeleteEvent.Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(MonitorGroupDeleteEvent.Handler handler) {
		// The event carries no group id, so a handler cannot tell from it which group was deleted.
		handler.onDeleteComplete(this);
	}

	public interface Handler extends EventHandler {
		void onDeleteComplete(MonitorGroupDeleteEvent event);
	}
}
