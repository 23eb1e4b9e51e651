/* Stand-in for the host application's search panel: searches when the user presses Enter. */
package rs.zendenix.icmynet.view.commons.panel.search.controller;

import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.TextBox;

/**
 * Starts a search when Enter is pressed in the search box.
 */
public class EnterSensitiveController extends SearchInputController {

	@Override
	public void bind(TextBox searchBox, final Command search) {
		searchBox.addKeyUpHandler(new KeyUpHandler() {

			@Override
			public void onKeyUp(KeyUpEvent event) {
				if (event.getNativeKeyCode() == KeyCodes.KEY_ENTER) {
					search.execute();
				}
			}
		});
	}
}
