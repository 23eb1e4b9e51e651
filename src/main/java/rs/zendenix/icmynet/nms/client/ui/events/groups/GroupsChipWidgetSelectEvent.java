package rs.zendenix.icmynet.nms.client.ui.events.groups;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

/**
 * Fired when a monitor group chip is clicked on the monitor overview; it carries the group's name.
 */
public class GroupsChipWidgetSelectEvent extends GwtEvent<GroupsChipWidgetSelectEvent.Handler> {

	public static final Type<GroupsChipWidgetSelectEvent.Handler> TYPE = new Type<GroupsChipWidgetSelectEvent.Handler>();

	private String monitorGroupName;

	/**
	 * Leaves the name null until setMonitorGroupName is called.
	 */
	public GroupsChipWidgetSelectEvent() {
	}

	public GroupsChipWidgetSelectEvent(String monitorGroupName) {
		this.monitorGroupName = monitorGroupName;
	}

	@Override
	public Type<GroupsChipWidgetSelectEvent.Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(GroupsChipWidgetSelectEvent.Handler handler) {
		handler.onSelect(this);
	}

	public String getMonitorGroupName() {
		return monitorGroupName;
	}

	public void setMonitorGroupName(String monitorGroupName) {
		this.monitorGroupName = monitorGroupName;
	}

	public interface Handler extends EventHandler {
		void onSelect(GroupsChipWidgetSelectEvent event);
	}
}
