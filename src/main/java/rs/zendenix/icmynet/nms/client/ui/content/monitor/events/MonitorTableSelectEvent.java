package rs.zendenix.icmynet.nms.client.ui.content.monitor.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import rs.zendenix.icmynet.model.device.Monitor;

/**
 * Fired when a charted monitor is clicked in the monitors table. The parent is the device or
 * subdevice the table was showing, when the sender gives it.
 */
public class MonitorTableSelectEvent extends GwtEvent<MonitorTableSelectEvent.Handler> {

	public static final Type<Handler> TYPE = new Type<Handler>();

	private Monitor monitor;

	// device or subdevice the monitor belongs to; may be null
	private Object parent;

	public MonitorTableSelectEvent() {
	}

	public MonitorTableSelectEvent(Monitor monitor) {
		this.monitor = monitor;
	}

	public MonitorTableSelectEvent(Monitor monitor, Object parent) {
		this.monitor = monitor;
		this.parent = parent;
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler) {
		handler.onSelect(this);
	}

	public Monitor getMonitor() {
		return this.monitor;
	}

	public void setMonitor(Monitor monitor) {
		this.monitor = monitor;
	}

	public Object getParent() {
		return parent;
	}

	public void setParent(Object parent) {
		this.parent = parent;
	}

	public interface Handler extends EventHandler {

		void onSelect(MonitorTableSelectEvent event);
	}
}
