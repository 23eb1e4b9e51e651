package rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors;

import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

public class EditMonitorCommand extends Command<EditMonitorResponse> {

    private static final long serialVersionUID = 1L;
	private Monitor monitor;

	/**
	 * No-argument constructor for serialization. It leaves the monitor null.
	 */
	protected EditMonitorCommand() {		
	}
	
	/**
	 * The monitor is stored by reference, and getMonitor returns that same object.
	 */
	public EditMonitorCommand(SecureSession session, Monitor m) {
		super(session);
		monitor = m;		
	}

	/**
	 * @return the monitor
	 */
	public Monitor getMonitor() {
		return monitor;
	}

	
}
