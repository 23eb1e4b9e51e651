/* Stand-in for the host application's state: the timeframe selected for the whole application (with the ones before it,
 * for zooming out) and named items the host page sets. */
package rs.zendenix.icmynet.view.framework.client.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.zendenix.icmynet.view.commons.util.state.Timeframe;
import rs.zendenix.icmynet.view.commons.util.state.Timewindow;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.state.timeframe.TimeframeFactory;

public class State {

	private static final int MAX_HISTORY = 20;

	private Timeframe timeframe = TimeframeFactory.last(Timewindow.LAST_DAY);
	private final List<Timeframe> previous = new ArrayList<Timeframe>();
	private final Map<String, Object> activeItems = new HashMap<String, Object>();
	private boolean goingBack;

	public Timeframe getTimeframe() {
		return timeframe;
	}

	/** Goes back to the timeframe selected before the current one and announces it with a TimeSelectionEvent. */
	public void goToPreviousTimeframe() {
		if (previous.isEmpty()) {
			return;
		}
		Timeframe back = previous.remove(previous.size() - 1);
		goingBack = true;
		try {
			Framework.fireEvent(new TimeSelectionEvent(back));
		} finally {
			goingBack = false;
		}
	}

	public Object getActiveItem(String name) {
		return activeItems.get(name);
	}

	public void setActiveItem(String name, Object value) {
		activeItems.put(name, value);
	}

	/** Called by Framework before a TimeSelectionEvent reaches its handlers. */
	public void onTimeSelection(TimeSelectionEvent event) {
		Timeframe selected = event.getTimeframe();
		if (selected == null || selected.equals(timeframe)) {
			return;
		}
		if (!goingBack) {
			previous.add(timeframe);
			if (previous.size() > MAX_HISTORY) {
				previous.remove(0);
			}
		}
		timeframe = selected;
	}
}
