/* Stand-in for the host application's command framework: asynchronous side of the command service. */
package rs.zendenix.icmynet.view.framework.client.service;

import com.google.gwt.user.client.rpc.AsyncCallback;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public interface CommandServiceAsync {

	void getSession(String module, AsyncCallback<SecureSession> callback);

	void execute(Command<?> command, AsyncCallback<Response> callback);

	void executeConfirmed(Command<?> command, String passwordDigest, AsyncCallback<Response> callback);
}
