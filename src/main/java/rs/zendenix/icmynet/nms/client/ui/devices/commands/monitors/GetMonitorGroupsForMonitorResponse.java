/*
 * Carries one reply back to the client: the list of monitor groups for a monitor, held in a single
 * field that the server side sets and the caller reads.
 */
package rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors;

import java.util.List;

import rs.zendenix.icmynet.model.device.MonitorGroup;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class GetMonitorGroupsForMonitorResponse extends Response {

    private static final long serialVersionUID = 1L;

	// Groups the monitor belongs to
	private List<MonitorGroup> monitorGroups;

	public GetMonitorGroupsForMonitorResponse() {
	}

	/**
	 * Returns the stored list itself. It is null until setMonitorGroups is called.
	 */
	public List<MonitorGroup> getMonitorGroups() {
		return monitorGroups;
	}

	public void setMonitorGroups(List<MonitorGroup> monitorGroups) {
		this.monitorGroups = monitorGroups;
	}
}
