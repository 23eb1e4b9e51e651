package rs.zendenix.icmynet.nms.client.ui.events.groups;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

/**
 * Fired when the "Monitor groups" stack of the monitoring panel is shown. It carries nothing.
 */
public class GroupsDeckPanelSelectEvent extends GwtEvent<GroupsDeckPanelSelectEvent.Handler> {

	public static final Type<GroupsDeckPanelSelectEvent.Handler> TYPE = new Type<GroupsDeckPanelSelectEvent.Handler>();

	public GroupsDeckPanelSelectEvent() {
	}

	@Override
	public Type<GroupsDeckPanelSelectEvent.Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(GroupsDeckPanelSelectEvent.Handler handler) {
		handler.onSelect(this);
	}

	public interface Handler extends EventHandler {
		void onSelect(GroupsDeckPanelSelectEvent event);
	}
}
