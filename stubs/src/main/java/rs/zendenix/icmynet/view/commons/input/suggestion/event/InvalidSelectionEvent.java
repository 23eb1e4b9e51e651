/* Stand-in for the host application's widget library: the text left in a suggest box matches none of its candidates. */
package rs.zendenix.icmynet.view.commons.input.suggestion.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class InvalidSelectionEvent<T> extends GwtEvent<InvalidSelectionEvent.Handler> {

	public static final Type<Handler> TYPE = new Type<Handler>();

	public InvalidSelectionEvent() {
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler) {
		handler.onError(this);
	}

	public interface Handler extends EventHandler {
		<T> void onError(InvalidSelectionEvent<T> event);
	}
}
