/* Stand-in for the host application's widget library: listens for the user choosing another option of a RadioToggleButton. */
package rs.zendenix.icmynet.view.commons.button.event;

import com.google.gwt.event.shared.EventHandler;

public interface RadioToggleChangeHandler extends EventHandler {

	void onValueChange(RadioToggleChangeEvent event);
}
