/* Stand-in for the host application's command framework: the GWT RPC command service. */
package rs.zendenix.icmynet.view.framework.client.service;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

@RemoteServiceRelativePath("command")
public interface CommandService extends RemoteService {

	/** The signed-in user's session for a module. */
	SecureSession getSession(String module);

	Response execute(Command<?> command) throws Exception;

	/** Runs the command once the password digest matches the signed-in user's. */
	Response executeConfirmed(Command<?> command, String passwordDigest) throws Exception;
}
