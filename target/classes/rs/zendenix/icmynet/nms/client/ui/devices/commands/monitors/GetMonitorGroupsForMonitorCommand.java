package rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

public class GetMonitorGroupsForMonitorCommand extends
		Command<GetMonitorGroupsForMonitorResponse> {

	private static final long serialVersionUID = 1L;
	/**
	 * This is a primitive long, so the serialization constructor leaves the id at 0 rather than
	 * null.
	 */
	private long monitorId;	
	
	protected GetMonitorGroupsForMonitorCommand() {
		
		
	}

	/**
	 * Builds a request for the monitor groups of the monitor with this id.
	 */
	public GetMonitorGroupsForMonitorCommand(SecureSession session,
			long monitorId) {
		super(session);
		
		this.monitorId = monitorId;
	}

	public long getMonitorId() {
		return monitorId;
	}

}
