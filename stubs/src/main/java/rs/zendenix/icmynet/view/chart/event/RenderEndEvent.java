/* Stand-in for the host application's chart library: fired when a chart has finished drawing. */
package rs.zendenix.icmynet.view.chart.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class RenderEndEvent extends GwtEvent<RenderEndEvent.Handler> {

	public interface Handler extends EventHandler {
		void onEnd(RenderEndEvent event);
	}

	public static final Type<Handler> TYPE = new Type<Handler>();

	public RenderEndEvent() {
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler) {
		handler.onEnd(this);
	}
}
