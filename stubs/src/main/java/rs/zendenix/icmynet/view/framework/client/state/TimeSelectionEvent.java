/* Stand-in for the host application's time selection: a new timeframe was chosen for the whole application. */
package rs.zendenix.icmynet.view.framework.client.state;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import rs.zendenix.icmynet.view.commons.util.state.Timeframe;

public class TimeSelectionEvent extends GwtEvent<TimeSelectionEvent.Handler> {

	public static final Type<Handler> TYPE = new Type<Handler>();

	private final Timeframe timeframe;

	public TimeSelectionEvent(Timeframe timeframe) {
		this.timeframe = timeframe;
	}

	public Timeframe getTimeframe() {
		return timeframe;
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler) {
		handler.onTimeSelection(this);
	}

	public interface Handler extends EventHandler {
		void onTimeSelection(TimeSelectionEvent event);
	}
}
