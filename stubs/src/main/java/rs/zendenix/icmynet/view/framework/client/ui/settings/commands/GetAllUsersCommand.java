/* Stand-in for the host application's settings: asks for the users of the application. */
package rs.zendenix.icmynet.view.framework.client.ui.settings.commands;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

public class GetAllUsersCommand extends Command<GetAllUsersResponse> {

	private static final long serialVersionUID = 1L;

	public GetAllUsersCommand() { }

	public GetAllUsersCommand(SecureSession session) {
		super(session);
	}
}
