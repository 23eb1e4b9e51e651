package rs.zendenix.icmynet.nms.client.settings.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

/**
 * Fired by the categories tab when a subdevice category was saved or removed; it carries nothing, listeners reload the categories.
 */
public class SubdeviceCategoryChangeEvent extends GwtEvent<SubdeviceCategoryChangeEvent.Handler> {

	/**
	 * One type shared by all instances; handlers register against it through Framework.addEventHandler.
	 */
	public static final Type<Handler> TYPE = new Type<SubdeviceCategoryChangeEvent.Handler>();

	public interface Handler extends EventHandler {
		void onChange(SubdeviceCategoryChangeEvent event);
	}

	public SubdeviceCategoryChangeEvent() {
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(SubdeviceCategoryChangeEvent.Handler handler) {
		handler.onChange(this);
	}
}
