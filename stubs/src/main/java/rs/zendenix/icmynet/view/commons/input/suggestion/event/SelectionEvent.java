/* Stand-in for the host application's widget library: a suggest box's selected object changed (it is null when the pick was cleared). */
package rs.zendenix.icmynet.view.commons.input.suggestion.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class SelectionEvent<T> extends GwtEvent<SelectionEvent.Handler> {

	public static final Type<Handler> TYPE = new Type<Handler>();

	private final T selectedItem;

	public SelectionEvent(T selectedItem) {
		this.selectedItem = selectedItem;
	}

	public T getSelectedItem() {
		return selectedItem;
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler) {
		handler.onSelect(this);
	}

	public interface Handler extends EventHandler {
		<T> void onSelect(SelectionEvent<T> event);
	}
}
