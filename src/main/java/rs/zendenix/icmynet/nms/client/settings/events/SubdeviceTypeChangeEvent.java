package rs.zendenix.icmynet.nms.client.settings.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import rs.zendenix.icmynet.model.typology.SubdeviceType;

/**
 * Fired by the settings when a subdevice (component) type was saved or removed, so views that list them reload.
 */
public class SubdeviceTypeChangeEvent extends GwtEvent<SubdeviceTypeChangeEvent.Handler> {

	/**
	 * One type shared by all instances; handlers register against it through Framework.addEventHandler.
	 */
	public static final Type<Handler> TYPE = new Type<SubdeviceTypeChangeEvent.Handler>();

	public interface Handler extends EventHandler {
		void onChange(SubdeviceTypeChangeEvent event);
	}

	private SubdeviceType subdeviceType;

	public SubdeviceTypeChangeEvent(SubdeviceType subdeviceType) {
		this.subdeviceType = subdeviceType;
	}

	/**
	 * The changed item as the sender gave it; may be null.
	 */
	public SubdeviceType getSubdeviceType() {
		return subdeviceType;
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(SubdeviceTypeChangeEvent.Handler handler) {
		handler.onChange(this);
	}
}
