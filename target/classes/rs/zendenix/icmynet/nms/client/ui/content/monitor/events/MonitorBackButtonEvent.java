package rs.zendenix.icmynet.nms.client.ui.content.monitor.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import rs.zendenix.icmynet.model.device.Monitor;

public class MonitorBackButtonEvent  extends GwtEvent<MonitorBackButtonEvent.Handler>{

	/**
	 * One static type shared by every instance, so handlers registered under it receive all
	 * back-button events.
	 */
	public static final Type<MonitorBackButtonEvent.Handler> TYPE = new Type<MonitorBackButtonEvent.Handler>();
	
	private Monitor monitor;

	/**
	 * Leaves the monitor null until setMonitor is called.
	 */
	public MonitorBackButtonEvent(){ }
	
	public MonitorBackButtonEvent(Monitor monitor){
		
		this.monitor = monitor;
	}

	@Override
	public Type<MonitorBackButtonEvent.Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler) {
		handler.onClick(this);
	}

	public interface Handler extends EventHandler{
		
		void onClick(MonitorBackButtonEvent event);
	}
	
	public Monitor getMonitor(){
		
		return this.monitor;
	}
	
	public void setMonitor(Monitor monitor){
		
		this.monitor = monitor;
	}
}
