package rs.zendenix.icmynet.nms.client.ui.events;

import com.google.gwt.event.shared.EventHandler;

/**
 * Receives every NmsViewParametersChangeEvent, whichever parameter type changed.
 */
public interface NmsViewParametersChangeHandler extends EventHandler {
	void onChange(NmsViewParametersChangeEvent event);
}
