/* Stand-in for the host application's chart library: the user selected a range to zoom into. */
package rs.zendenix.icmynet.view.chart.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

/**
 * Carries the selected range in axis values. A handler may cancel() it, and the chart then leaves
 * its own zoom unchanged.
 */
public class ZoomInEvent extends GwtEvent<ZoomInEvent.Handler> {

	public interface Handler extends EventHandler {
		void onZoomIn(ZoomInEvent event);
	}

	public static final Type<Handler> TYPE = new Type<Handler>();

	private final double x1;
	private final double x2;
	private final double y1;
	private final double y2;
	private boolean cancelled;

	public ZoomInEvent(double x1, double x2, double y1, double y2) {
		this.x1 = x1;
		this.x2 = x2;
		this.y1 = y1;
		this.y2 = y2;
	}

	public double getX1() {
		return x1;
	}

	public double getX2() {
		return x2;
	}

	public double getY1() {
		return y1;
	}

	public double getY2() {
		return y2;
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler) {
		handler.onZoomIn(this);
	}
}
