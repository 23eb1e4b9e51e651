/*
 * GWT event carrying a ContentViewType. Dispatch calls onChange on each handler registered under
 * TYPE, passing the event so the handler reads the requested view.
 */
package rs.zendenix.icmynet.nms.client.ui.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

/**
 * Asks the content area to show one of its views.
 */
public class ViewChangeEvent extends GwtEvent<ViewChangeEvent.Handler> {

	public static final Type<Handler> TYPE = new Type<ViewChangeEvent.Handler>();

	public interface Handler extends EventHandler {
		void onChange(ViewChangeEvent event);
	}

	/**
	 * Starts as ContentViewType.defaultView(), so an event built without arguments still names a
	 * view. The one-argument constructor and the setter replace that value and can set it to null.
	 */
	private ContentViewType contentViewType = ContentViewType.defaultView();

	public ViewChangeEvent() {
	}

	public ViewChangeEvent(ContentViewType contentViewType) {
		this.contentViewType = contentViewType;
	}

	public ContentViewType getContentViewType() {
		return contentViewType;
	}

	public void setContentViewType(ContentViewType contentViewType) {
		this.contentViewType = contentViewType;
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(ViewChangeEvent.Handler handler) {
		handler.onChange(this);
	}
}
