/* Stand-in for the host application's widget library: a view of alarm counts, one card per severity level. */
package rs.zendenix.icmynet.view.commons.card;

import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.HandlerRegistration;

import rs.zendenix.icmynet.utility.shared.EventStatistics;

public interface AlarmCardsDisplay {

	/**
	 * The history token of the page where alarms are added, linked when none are defined.
	 */
	void setAddActionToken(String token);

	/**
	 * The handler gets click events whose source is the clicked card (a
	 * HasSeverityAndClickHandlers).
	 */
	HandlerRegistration addCardClickHandler(ClickHandler handler);

	/**
	 * @param hasDefinedAlarms whether any alarm is defined; if not, the add link is offered
	 * @param statistics event counts per level (null counts as none)
	 * @param showAddAction whether the add link may be shown
	 */
	void updateView(boolean hasDefinedAlarms, EventStatistics statistics, boolean showAddAction);

	void clearView();
}
