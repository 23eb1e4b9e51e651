/* Stand-in for the host application's filter editor: the expression in an ExpressionBuilder changed. */
package rs.zendenix.icmynet.filter.client.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class ExpressionChangeEvent extends GwtEvent<ExpressionChangeEvent.Handler> {

	public interface Handler extends EventHandler {
		void onChange();
	}

	public static final Type<Handler> TYPE = new Type<Handler>();

	public ExpressionChangeEvent() {
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler) {
		handler.onChange();
	}
}
