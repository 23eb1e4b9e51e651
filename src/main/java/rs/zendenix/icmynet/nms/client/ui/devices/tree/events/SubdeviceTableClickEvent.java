package rs.zendenix.icmynet.nms.client.ui.devices.tree.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import rs.zendenix.icmynet.model.device.Subdevice;

/**
 * Fired when a component is clicked in a components table; handlers receive the component and
 * select it in the tree.
 */
public class SubdeviceTableClickEvent extends GwtEvent<SubdeviceTableClickEvent.Handler> {

	public static final Type<Handler> TYPE = new Type<SubdeviceTableClickEvent.Handler>();

	public interface Handler extends EventHandler {
		void onClick(Subdevice subdevice);
	}

	private Subdevice subdevice;

	public SubdeviceTableClickEvent() {
	}

	public SubdeviceTableClickEvent(Subdevice subdevice) {
		this.subdevice = subdevice;
	}

	public Subdevice getSubdevice() {
		return subdevice;
	}

	public void setSubdevice(Subdevice subdevice) {
		this.subdevice = subdevice;
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(SubdeviceTableClickEvent.Handler handler) {
		handler.onClick(subdevice);
	}
}
