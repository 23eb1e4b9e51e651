package rs.zendenix.icmynet.nms.client.settings.commands;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Carries no parameters beyond the session and sets no action type or log level.
 */
public class ValuesTypeCommand extends Command<ValuesTypeResponse>{

	private static final long serialVersionUID = 1L;
	
	public ValuesTypeCommand() {
		super();
	}
	
	public ValuesTypeCommand(SecureSession securitySession) {
		super(securitySession);
	}
}
