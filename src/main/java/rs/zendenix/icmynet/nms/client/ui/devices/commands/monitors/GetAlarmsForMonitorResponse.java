package rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors;

import java.util.List;

import rs.zendenix.icmynet.model.event.Event;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class GetAlarmsForMonitorResponse extends Response {

    private static final long serialVersionUID = 1L;

	// Active alarm events of the monitor
	private List<Event> events;

	// The monitor type of the monitor has at least one alarm defined
	private boolean hasDefinedAlarms;

	public GetAlarmsForMonitorResponse() {
	}

	public List<Event> getEvents() {
		return events;
	}

	public void setEvents(List<Event> events) {
		this.events = events;
	}

	public boolean isHasDefinedAlarms() {
		return hasDefinedAlarms;
	}

	public void setHasDefinedAlarms(boolean hasDefinedAlarms) {
		this.hasDefinedAlarms = hasDefinedAlarms;
	}
}
