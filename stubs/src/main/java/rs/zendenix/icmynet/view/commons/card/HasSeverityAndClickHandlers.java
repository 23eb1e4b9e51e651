/* Stand-in for the host application's widget library: a clickable widget standing for one severity level. */
package rs.zendenix.icmynet.view.commons.card;

import com.google.gwt.event.dom.client.HasClickHandlers;

import rs.zendenix.icmynet.utility.SeverityLevel;

public interface HasSeverityAndClickHandlers extends HasClickHandlers {

	SeverityLevel getSeverityLevel();
}
