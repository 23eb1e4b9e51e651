/* Stand-in for the host application's widget library: a view showing the start and end of a time period. */
package rs.zendenix.icmynet.view.commons.time;

import com.google.gwt.user.client.ui.HasText;

public interface PeriodDisplay {

	HasText startTimeLabel();

	HasText endTimeLabel();
}
