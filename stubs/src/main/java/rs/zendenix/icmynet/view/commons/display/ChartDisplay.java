/* Stand-in for the host application's widget library: a chart view with a title that reports zooming. */
package rs.zendenix.icmynet.view.commons.display;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.safehtml.shared.SafeHtml;

import rs.zendenix.icmynet.view.chart.event.ZoomInEvent;
import rs.zendenix.icmynet.view.chart.event.ZoomOutEvent;

public interface ChartDisplay {

	HandlerRegistration addZoomInEventHandler(ZoomInEvent.Handler handler);

	HandlerRegistration addZoomOutEventHandler(ZoomOutEvent.Handler handler);

	void setChartTitle(SafeHtml title);
}
