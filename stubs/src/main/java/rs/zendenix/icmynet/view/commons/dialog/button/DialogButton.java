/* Stand-in for the host application's widget library: a button of a WidgetDialog, which passes itself and the dialog to its callback. */
package rs.zendenix.icmynet.view.commons.dialog.button;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.ButtonBase;

import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.dialog.WidgetDialog;

public class DialogButton extends ImageButton {

	public DialogButton(String text, ImageResource image, ImageResource disabledImage, final WidgetDialog dialog,
			final Callback callback) {
		super(text, image, disabledImage);
		addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				if (callback != null) {
					callback.onClick(DialogButton.this, dialog);
				}
			}
		});
	}

	public interface Callback {
		void onClick(ButtonBase button, WidgetDialog popup);
	}

	public interface ButtonClickHandler extends Callback {
	}
}
