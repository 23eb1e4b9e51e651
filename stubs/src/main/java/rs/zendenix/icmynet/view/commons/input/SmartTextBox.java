/* Stand-in for the host application's widget library: a one-line text box with validators. */
package rs.zendenix.icmynet.view.commons.input;

import com.google.gwt.user.client.ui.TextBox;

public class SmartTextBox extends AbstractSmartBox<TextBox> {

	public SmartTextBox() {
		super(new TextBox());
	}
}
