package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * The monitor as stored after its state was changed; null when the change failed.
 */
public class SetMonitorResponse extends Response {

	private static final long serialVersionUID = 1L;

	private Monitor monitor;

	public SetMonitorResponse() { }

	public Monitor getMonitor() {
		return monitor;
	}

	public void setMonitor(Monitor monitor) {
		this.monitor = monitor;
	}
}
