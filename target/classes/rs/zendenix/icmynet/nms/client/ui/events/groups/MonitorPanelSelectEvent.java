package rs.zendenix.icmynet.nms.client.ui.events.groups;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

/**
 * Carries the id of a selected monitor.
 */
public class MonitorPanelSelectEvent extends GwtEvent<MonitorPanelSelectEvent.Handler> {

	public static final Type<MonitorPanelSelectEvent.Handler> TYPE = new Type<MonitorPanelSelectEvent.Handler>();
	private Long monitorId;

	/**
	 * Leaves monitorId null until setMonitorId is called.
	 */
	public MonitorPanelSelectEvent() {
	}

	public MonitorPanelSelectEvent(Long monitorId) {
		// Goes through the setter, so a subclass overriding setMonitorId also sees the constructor
		// value.
		setMonitorId(monitorId);
	}

	@Override
	public Type<MonitorPanelSelectEvent.Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(MonitorPanelSelectEvent.Handler handler) {
		handler.onSelect(this);
	}

	public Long getMonitorId() {
		return monitorId;
	}

	public void setMonitorId(Long monitorId) {
		this.monitorId = monitorId;
	}

	public interface Handler extends EventHandler {
		void onSelect(MonitorPanelSelectEvent event);
	}
}
