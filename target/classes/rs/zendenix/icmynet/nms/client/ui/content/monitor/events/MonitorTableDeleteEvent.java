package rs.zendenix.icmynet.nms.client.ui.content.monitor.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import rs.zendenix.icmynet.model.device.Monitor;

public class MonitorTableDeleteEvent  extends GwtEvent<MonitorTableDeleteEvent.Handler>{

	/**
	 * Handlers registered under this type receive every delete event, through onSelect.
	 */
	public static final Type<Handler> TYPE = new Type<Handler>();
	
	private Monitor monitor;

	/**
	 * Leaves the monitor null; setMonitor must be called before firing if handlers read it.
	 */
	public MonitorTableDeleteEvent(){
		
	}
	
	public MonitorTableDeleteEvent(Monitor monitor){
		
		this.monitor = monitor;
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler) {
		handler.onSelect(this);
	}

	
	public Monitor getMonitor(){
		
		return this.monitor;
	}
	
	public void setMonitor(Monitor monitor){
		
		this.monitor = monitor;
	}


	public interface Handler extends EventHandler{
		
		void onSelect(MonitorTableDeleteEvent event);
	}
}
