package rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors;

import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Asks for the active alarm events of one monitor and whether its monitor type has alarms at all.
 */
public class GetAlarmsForMonitorCommand extends Command<GetAlarmsForMonitorResponse> {

    private static final long serialVersionUID = 1L;
	private Monitor monitor;

	protected GetAlarmsForMonitorCommand() {
		// serialization
	}

	public GetAlarmsForMonitorCommand(SecureSession session, Monitor monitor) {
		super(session);
		this.monitor = monitor;
	}

	public Monitor getMonitor() {
		return monitor;
	}

	public void setMonitor(Monitor monitor) {
		this.monitor = monitor;
	}
}
