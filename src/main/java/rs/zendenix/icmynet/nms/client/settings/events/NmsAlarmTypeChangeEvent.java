package rs.zendenix.icmynet.nms.client.settings.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import rs.zendenix.icmynet.model.nms.NmsAlarm;

/**
 * Fired by the alarms tab when an NMS alarm was saved (carrying the saved alarm) or removed (carrying null).
 */
public class NmsAlarmTypeChangeEvent extends GwtEvent<NmsAlarmTypeChangeEvent.Handler> {

	/**
	 * One type shared by all instances; handlers register against it through Framework.addEventHandler.
	 */
	public static final Type<Handler> TYPE = new Type<NmsAlarmTypeChangeEvent.Handler>();

	public interface Handler extends EventHandler {
		void onChange(NmsAlarmTypeChangeEvent event);
	}

	private NmsAlarm nmsAlarm;

	public NmsAlarmTypeChangeEvent(NmsAlarm nmsAlarm) {
		this.nmsAlarm = nmsAlarm;
	}

	/**
	 * The changed item as the sender gave it; may be null.
	 */
	public NmsAlarm getNmsAlarm() {
		return nmsAlarm;
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(NmsAlarmTypeChangeEvent.Handler handler) {
		handler.onChange(this);
	}
}
