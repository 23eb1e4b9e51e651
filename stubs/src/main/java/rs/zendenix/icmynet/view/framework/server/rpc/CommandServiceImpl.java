/* Stand-in for the host application's command framework: the GWT RPC command service servlet. */
package rs.zendenix.icmynet.view.framework.server.rpc;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import rs.zendenix.icmynet.view.framework.client.service.CommandService;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;
import rs.zendenix.icmynet.view.framework.server.SignIn;

public class CommandServiceImpl extends RemoteServiceServlet implements CommandService {

	private static final long serialVersionUID = 1L;

	static {
		// the model entities are OpenJPA-enhanced, and GWT RPC refuses such classes unless this is set
		System.setProperty("gwt.enhancedClasses.enabled", "true");
	}

	@Override
	public SecureSession getSession(String module) {
		return SignIn.session(module);
	}

	@Override
	public Response execute(Command<?> command) throws Exception {
		return CommandDispatcher.execute(command);
	}

	@Override
	public Response executeConfirmed(Command<?> command, String passwordDigest) throws Exception {
		return CommandDispatcher.executeConfirmed(command, passwordDigest);
	}
}
