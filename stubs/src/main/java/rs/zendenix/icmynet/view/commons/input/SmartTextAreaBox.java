/* Stand-in for the host application's widget library: a multi-line text area with validators. */
package rs.zendenix.icmynet.view.commons.input;

import com.google.gwt.user.client.ui.TextArea;

public class SmartTextAreaBox extends AbstractSmartBox<TextArea> {

	public SmartTextAreaBox() {
		super(new TextArea());
	}
}
