/* Stand-in for the host application's settings: the users of the application changed. */
package rs.zendenix.icmynet.view.framework.client.ui.settings.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class UserChangeEvent extends GwtEvent<UserChangeEvent.Handler> {

	public static final Type<Handler> TYPE = new Type<Handler>();

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler) {
		handler.onUserChanged(this);
	}

	public interface Handler extends EventHandler {
		void onUserChanged(UserChangeEvent event);
	}
}
