/* Stand-in for the host application's chart library: lets listeners put their widgets on a plot. */
package rs.zendenix.icmynet.view.chart.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.user.client.ui.FlowPanel;

/**
 * Fired once, on a chart's first draw, with the panel in the plot's top right corner that holds
 * user widgets (buttons).
 */
public class PlotUserWidgetsAttachEvent extends GwtEvent<PlotUserWidgetsAttachEvent.Handler> {

	public interface Handler extends EventHandler {
		void onAttach(PlotUserWidgetsAttachEvent event);
	}

	public static final Type<Handler> TYPE = new Type<Handler>();

	private final FlowPanel container;

	public PlotUserWidgetsAttachEvent(FlowPanel container) {
		this.container = container;
	}

	public FlowPanel getContainer() {
		return container;
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler) {
		handler.onAttach(this);
	}
}
