/* Stand-in for the host application's chart library: the user clicked a drawn series. */
package rs.zendenix.icmynet.view.chart.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import rs.zendenix.icmynet.view.chart.data.xy.XYDataset;
import rs.zendenix.icmynet.view.chart.data.xy.XYSeries;

public class DataSeriesClickEvent extends GwtEvent<DataSeriesClickEvent.Handler> {

	public interface Handler extends EventHandler {
		void onClick(DataSeriesClickEvent event);
	}

	public static final Type<Handler> TYPE = new Type<Handler>();

	private final XYDataset dataset;
	private final XYSeries series;

	public DataSeriesClickEvent(XYDataset dataset, XYSeries series) {
		this.dataset = dataset;
		this.series = series;
	}

	public XYDataset getDataset() {
		return dataset;
	}

	public XYSeries getSeries() {
		return series;
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler) {
		handler.onClick(this);
	}
}
