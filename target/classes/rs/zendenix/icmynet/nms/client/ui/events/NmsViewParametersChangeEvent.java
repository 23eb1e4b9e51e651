package rs.zendenix.icmynet.nms.client.ui.events;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Signals that a view parameter of the given type has changed.
 */
public class NmsViewParametersChangeEvent extends GwtEvent<NmsViewParametersChangeHandler> {

	public static final Type<NmsViewParametersChangeHandler> TYPE = new Type<NmsViewParametersChangeHandler>();

	/**
	 * One TYPE serves every parameter kind; handlers tell them apart by this value.
	 */
	private NmsViewParametersType type;

	public NmsViewParametersChangeEvent(NmsViewParametersType type) {
		super();
		this.type = type;
	}

	public NmsViewParametersType getType() {
		return type;
	}

	@Override
	protected void dispatch(NmsViewParametersChangeHandler handler) {
		handler.onChange(this);
	}

	@Override
	public Type<NmsViewParametersChangeHandler> getAssociatedType() {
		return TYPE;
	}
}
