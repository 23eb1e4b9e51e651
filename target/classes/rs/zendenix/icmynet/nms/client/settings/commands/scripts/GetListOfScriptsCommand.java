package rs.zendenix.icmynet.nms.client.settings.commands.scripts;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Extracts list of available scripts through NMS reader
 */
public class GetListOfScriptsCommand extends Command<GetListOfScriptsResponse> {

	private static final long serialVersionUID = 1L;

	public GetListOfScriptsCommand() { }

	/**
	 * The command has no fields of its own. The session handed to the superclass is all it
	 * carries.
	 */
	public GetListOfScriptsCommand(SecureSession secureSession) {
		super(secureSession);
	}
}
