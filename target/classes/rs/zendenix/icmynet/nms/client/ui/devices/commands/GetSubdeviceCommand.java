package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

public class GetSubdeviceCommand extends Command<GetSubdeviceResponse> {


	private static final long serialVersionUID = 1L;
	
	private Long subdeviceId;
	
	public GetSubdeviceCommand() {}
	
	/**
	 * The no-arg form leaves the session and id unset, and skips the action type and log level set
	 * here.
	 */
	public GetSubdeviceCommand(SecureSession session, Long sdid) {
		super(session);
		this.setActionType(ActionType.WRITE);
		this.setLogLevel(LogLevel.WARN);
		this.subdeviceId = sdid;
	}
	
	public Long getSubdeviceId() {
		return subdeviceId;
	}
	
	public void setSubdeviceId(Long sdid) {
		this.subdeviceId = sdid;
	}

}
