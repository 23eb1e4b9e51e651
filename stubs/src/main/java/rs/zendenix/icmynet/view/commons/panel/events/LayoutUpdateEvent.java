/* Stand-in for the host application's panel library: fired when a widget's size or layout changed. */
package rs.zendenix.icmynet.view.commons.panel.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class LayoutUpdateEvent extends GwtEvent<LayoutUpdateEvent.Handler> {

	public interface Handler extends EventHandler {

		void onChange();
	}

	public static final GwtEvent.Type<Handler> TYPE = new GwtEvent.Type<Handler>();

	@Override
	public GwtEvent.Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler) {
		handler.onChange();
	}
}
