/*
 * Reply holder for a single monitor, filled through setMonitor and read through getMonitor. The
 * no-argument constructor leaves the monitor null.
 */
package rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors;

import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class GetMonitorResponse extends Response {

    private static final long serialVersionUID = 1L;
	private Monitor monitor;

	public GetMonitorResponse() {
	}

	public Monitor getMonitor() {
		return monitor;
	}

	public void setMonitor(Monitor monitor) {
		this.monitor = monitor;
	}
}
