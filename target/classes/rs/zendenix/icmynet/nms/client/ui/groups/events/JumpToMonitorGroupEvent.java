package rs.zendenix.icmynet.nms.client.ui.groups.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import rs.zendenix.icmynet.model.device.MonitorGroup;

/**
 * Event that asks listeners to navigate to a monitor group. After the no-arg constructor the group
 * stays null until setGroupToJump is called.
 */
public class JumpToMonitorGroupEvent extends GwtEvent<JumpToMonitorGroupEvent.Handler> {

	/**
	 * This is the single shared key. Handlers register against it, and getAssociatedType must
	 * return this same instance.
	 */
	public static final Type<Handler> TYPE = new Type<Handler>();

	private MonitorGroup groupToJump;

	public interface Handler extends EventHandler
	{
		void onChange(JumpToMonitorGroupEvent jumpToMonitorGroupEvent);
	}

	public JumpToMonitorGroupEvent() {

	}
	
	public JumpToMonitorGroupEvent(MonitorGroup groupToJump) {
		this.groupToJump = groupToJump;
	}

	@Override
	public Type<Handler> getAssociatedType()
	{
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler)
	{
		handler.onChange(this);
	}

	public MonitorGroup getGroupToJump() {
		return groupToJump;
	}

	public void setGroupToJump(MonitorGroup createdGroup) {
		this.groupToJump = createdGroup;
	}

}
