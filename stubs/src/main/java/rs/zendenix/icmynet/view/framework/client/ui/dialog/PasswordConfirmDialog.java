/* Stand-in for the host application's password confirmation: adds a password box to a warning dialog; OK (or Yes) sends
 * the command with the MD5 digest of the password, which the server checks against the signed-in user's, and hands the
 * response to the complete handlers. A refused password shows the dialog again. */
package rs.zendenix.icmynet.view.framework.client.ui.dialog;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PasswordTextBox;

import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.service.aa.MD5CustomDigest;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;
import rs.zendenix.icmynet.view.framework.client.service.exceptions.InsufficientPriviledgesException;

public class PasswordConfirmDialog<C extends Command<R>, R extends Response> {

	public interface Handler<R extends Response> {
		void onComplete(R result);
	}

	private final AdvancedInfoDialog dialog;
	private final C command;
	private final PasswordTextBox password = new PasswordTextBox();
	private final Label error = new Label();
	private final List<Handler<R>> handlers = new ArrayList<Handler<R>>();

	/** The command is sent with the session of the module when it has none. */
	public PasswordConfirmDialog(AdvancedInfoDialog dialog, C command, String module) {
		this.dialog = dialog;
		this.command = command;
		if (command.getSession() == null) {
			command.setSession(Framework.getSession(module));
		}

		FlowPanel panel = new FlowPanel();
		panel.setStyleName("passwordDialog");
		panel.add(new Label("Enter your password to confirm:"));
		panel.add(password);
		error.setStyleName("passwordError");
		error.setVisible(false);
		panel.add(error);
		dialog.addDialogWidget(panel);

		AdvancedDialogClickHandler confirm = new AdvancedDialogClickHandler() {
			@Override
			public void onClick() {
				send();
			}
		};
		dialog.addOkClickHandler(confirm);
		dialog.addYesClickHandler(confirm);
		password.addKeyDownHandler(new KeyDownHandler() {
			@Override
			public void onKeyDown(KeyDownEvent event) {
				if (event.getNativeKeyCode() == KeyCodes.KEY_ENTER) {
					PasswordConfirmDialog.this.dialog.hide();
					send();
				}
			}
		});
	}

	public void addCompleteHandler(Handler<R> handler) {
		handlers.add(handler);
	}

	public void show() {
		password.setText("");
		dialog.show();
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
			@Override
			public void execute() {
				password.setFocus(true);
			}
		});
	}

	/** Called just before the confirmed command goes to the server. */
	protected void onSending() {
	}

	/** Called when the server has answered, whatever the answer. */
	protected void onAnswered() {
	}

	private void send() {
		String digest = MD5CustomDigest.digestPassword(password.getText());
		password.setText("");
		onSending();
		Framework.getService().executeConfirmed(command, digest, new AsyncCallback<Response>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Response result) {
				onAnswered();
				error.setVisible(false);
				for (Handler<R> handler : new ArrayList<Handler<R>>(handlers)) {
					handler.onComplete((R) result);
				}
			}

			@Override
			public void onFailure(Throwable caught) {
				onAnswered();
				if (caught instanceof InsufficientPriviledgesException) {
					error.setText("Not confirmed: " + caught.getMessage());
					error.setVisible(true);
					show();
				} else {
					Framework.fireEvent(new MessageEvent(caught));
				}
			}
		});
	}
}
