/* Stand-in for the host application's password confirmation of a long task: as PasswordConfirmDialog, and while the
 * command runs a modal notice with the loading message keeps the user from using the application. */
package rs.zendenix.icmynet.view.framework.client.ui.dialog;

import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;

import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class LongTaskPasswordDialog<C extends Command<R>, R extends Response> extends PasswordConfirmDialog<C, R> {

	private final PopupPanel loading = new PopupPanel(false, true);
	private final Label loadingLabel = new Label("Please wait...");

	public LongTaskPasswordDialog(AdvancedInfoDialog dialog, C command, String module) {
		super(dialog, command, module);
		loading.setGlassEnabled(true);
		loadingLabel.setStyleName("loadingMessage");
		loading.setWidget(loadingLabel);
	}

	public void setLoadingMessage(String message) {
		loadingLabel.setText(message);
	}

	@Override
	protected void onSending() {
		loading.center();
	}

	@Override
	protected void onAnswered() {
		loading.hide();
	}
}
