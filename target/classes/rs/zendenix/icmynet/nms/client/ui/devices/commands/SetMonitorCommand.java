package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

public class SetMonitorCommand extends Command<SetMonitorResponse> {
	
	private static final long serialVersionUID = 1L;
	
	private Monitor monitor;
	
	/**
	 * Protected, so other code must use the session constructor. Neither constructor sets an
	 * action type or log level.
	 */
	protected SetMonitorCommand() { }
	
	public SetMonitorCommand(SecureSession session, Monitor monitor) {
		super(session);
		this.monitor = monitor;
	}

	public Monitor getMonitor() {
		return this.monitor;
	}
}
