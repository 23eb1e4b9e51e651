/* Stand-in for the host application's widget library: the dialogs' style sheet. */
package rs.zendenix.icmynet.view.commons.dialog.resource;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;

public interface AdvancedDialogImageBundle extends ClientBundle {

	@Source("AdvancedInfoDialog.css")
	AdvancedInfoDialogCss advancedInfoDialogCss();

	interface AdvancedInfoDialogCss extends CssResource {

		@ClassName("advancedInfoDialog")
		String advancedInfoDialog();

		@ClassName("advancedInfoDialogMessage")
		String message();

		@ClassName("advancedInfoDialogDetails")
		String details();

		@ClassName("advancedInfoDialogButtons")
		String buttons();
	}
}
