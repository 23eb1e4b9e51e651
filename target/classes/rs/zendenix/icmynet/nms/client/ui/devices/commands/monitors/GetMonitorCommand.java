package rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

public class GetMonitorCommand extends Command<GetMonitorResponse> {
	

    private static final long serialVersionUID = 1L;
    private Long monitorId;

	/**
	 * The monitorId stays null until setMonitorId is called.
	 */
	protected GetMonitorCommand() {
		// serialization
	}
	

	/**
	 * The id is a boxed Long, so null is accepted here and passed on as it is.
	 */
	public GetMonitorCommand(SecureSession session, Long monitorId) {
		super(session);
		this.monitorId = monitorId;
	}


	/**
	 * @return the monitorId
	 */
	public Long getMonitorId() {
		return monitorId;
	}


	/**
	 * @param monitorId the monitorId to set
	 */
	public void setMonitorId(Long monitorId) {
		this.monitorId = monitorId;
	}

	
}
