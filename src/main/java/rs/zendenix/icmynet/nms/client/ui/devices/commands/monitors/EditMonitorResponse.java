package rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors;

import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * The monitor as stored with its groups. The message names the groups that do not exist and were
 * left out.
 */
public class EditMonitorResponse extends Response {

    private static final long serialVersionUID = 1L;
	private Monitor monitor;

	public EditMonitorResponse() {
	}

	public Monitor getMonitor() {
		return monitor;
	}

	public void setMonitor(Monitor monitor) {
		this.monitor = monitor;
	}
}
