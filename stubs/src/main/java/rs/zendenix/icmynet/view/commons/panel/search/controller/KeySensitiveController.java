/* Stand-in for the host application's search panel: searches as the user types. */
package rs.zendenix.icmynet.view.commons.panel.search.controller;

import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.TextBox;

/**
 * Starts a search after every key release that changed the search text.
 */
public class KeySensitiveController extends SearchInputController {

	@Override
	public void bind(final TextBox searchBox, final Command search) {
		searchBox.addKeyUpHandler(new KeyUpHandler() {

			private String last = "";

			@Override
			public void onKeyUp(KeyUpEvent event) {
				String text = searchBox.getText();
				if (!text.equals(last)) {
					last = text;
					search.execute();
				}
			}
		});
	}
}
