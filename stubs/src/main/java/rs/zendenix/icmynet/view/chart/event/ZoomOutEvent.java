/* Stand-in for the host application's chart library: the user asked to zoom out (double click). */
package rs.zendenix.icmynet.view.chart.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class ZoomOutEvent extends GwtEvent<ZoomOutEvent.Handler> {

	public interface Handler extends EventHandler {
		void onZoomOut(ZoomOutEvent event);
	}

	public static final Type<Handler> TYPE = new Type<Handler>();

	public ZoomOutEvent() {
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler) {
		handler.onZoomOut(this);
	}
}
