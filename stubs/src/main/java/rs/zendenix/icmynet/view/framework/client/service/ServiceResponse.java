/* Stand-in for the host application's command framework: the client's callback for one command. */
package rs.zendenix.icmynet.view.framework.client.service;

import com.google.gwt.user.client.rpc.AsyncCallback;

import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public abstract class ServiceResponse<R extends Response> implements AsyncCallback<R> {

	public abstract void onResponse(R result);

	/** Runs after every answer, success or failure. */
	public void onComplete() {
	}

	@Override
	public void onSuccess(R result) {
		try {
			onResponse(result);
		} finally {
			onComplete();
		}
	}

	/** Shows the user what went wrong (the host page displays MessageEvents). */
	@Override
	public void onFailure(Throwable caught) {
		com.google.gwt.core.client.GWT.log("command failed", caught);
		Framework.fireEvent(new MessageEvent(caught));
		onComplete();
	}
}
