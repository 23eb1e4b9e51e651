package rs.zendenix.icmynet.nms.client.settings.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import rs.zendenix.icmynet.model.typology.MonitorType;

/**
 * Fired by the settings when a monitor type was saved, applied or removed, so views that list monitor types reload them.
 */
public class MonitorTypeChangeEvent extends GwtEvent<MonitorTypeChangeEvent.Handler> {

	/**
	 * One type shared by all instances; handlers register against it through Framework.addEventHandler.
	 */
	public static final Type<Handler> TYPE = new Type<MonitorTypeChangeEvent.Handler>();

	public interface Handler extends EventHandler {
		void onChange(MonitorTypeChangeEvent event);
	}

	private MonitorType monitorType;

	public MonitorTypeChangeEvent(MonitorType monitorType) {
		this.monitorType = monitorType;
	}

	/**
	 * The changed item as the sender gave it; may be null.
	 */
	public MonitorType getMonitorType() {
		return monitorType;
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(MonitorTypeChangeEvent.Handler handler) {
		handler.onChange(this);
	}
}
