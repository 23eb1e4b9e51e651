package rs.zendenix.icmynet.nms.client.ui.devices;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rs.zendenix.icmynet.model.common.Pair;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors.LoadDataCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors.LoadDataResponse;
import rs.zendenix.icmynet.nms.client.ui.events.IChartDataLoader;
import rs.zendenix.icmynet.nms.client.ui.events.SimpleChartObserver;
import rs.zendenix.icmynet.view.chart.data.xy.XYDataset;
import rs.zendenix.icmynet.view.commons.util.state.Timeframe;
import rs.zendenix.icmynet.view.commons.util.state.Timewindow;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;
import rs.zendenix.icmynet.view.framework.client.state.timeframe.TimeframeFactory;

/**
 * Loads chart datasets for one object and time span, then reports the outcome to the observer.
 */
public class ChartDataLoader implements IChartDataLoader {

	private Date							start;
	private Date							end;
	private Long							objectId;
	private List<XYDataset>				datasets			= new ArrayList<XYDataset>();
	private List<Pair<String, String>>	resourcesNameAndUnit;

	private SimpleChartObserver			observer;

	/**
	 * The object and span are stored before the call, so isLoaded and getTimeframe describe this
	 * request even if it fails. setObserver must be called first, because both callbacks use the
	 * observer without a check.
	 */
	public void load(Long objectId, Date start, Date end, int sampleCount, boolean twoColored) {
		this.objectId = objectId;
		this.start = start;
		this.end = end;

		LoadDataCommand cmd = new LoadDataCommand(Framework.getSession("nms"), objectId, start, end, sampleCount, twoColored);

		Framework.execute(cmd, new ServiceResponse<LoadDataResponse>() {

			@Override
			public void onResponse(LoadDataResponse result) {
				datasets = result.getDatasets();
				resourcesNameAndUnit = result.getResourcesNameAndUnit();

				try {
					// An exception thrown by the observer is shown as a message and then reported
					// as a load failure.
					observer.onDataLoad(ChartDataLoader.this, 0);
				} catch (Exception e) {
					e.printStackTrace();

					Framework.fireEvent(new MessageEvent(e));
					observer.onLoadFailure(ChartDataLoader.this);
				}

			}

			@Override
			public void onFailure(Throwable caught) {
				super.onFailure(caught);
				observer.onLoadFailure(ChartDataLoader.this);
			}

		});
	}

	@Override
	public List<XYDataset> getDatasets() {
		return datasets;
	}

	@Override
	public Timeframe getTimeframe() {
		return TimeframeFactory.from(start, end);
	}

	public boolean isLoaded(Timeframe timeframe) {
		if (start == null || end == null) {
			return false;
		}

		// CUSTOM spans must match to the millisecond. Other spans need a start from 0 to 5 minutes
		// after the loaded start and an end no more than 5 minutes after the loaded end. For
		// example, 10:00–11:00 covers 10:03–11:04 but not 09:59–11:00.
		if (timeframe.getTimewindow() == Timewindow.CUSTOM) {
			if (timeframe.getStart().getTime() != start.getTime() || timeframe.getEnd().getTime() != end.getTime()) {
				return false;
			}
		} else {
			// a difference of up to 5 minutes is accepted
			if (timeframe.getStart().getTime() < start.getTime() || timeframe.getStart().getTime() - start.getTime() > 5 * 60 * 1000 || timeframe.getEnd().getTime() - end.getTime() > 5 * 60 * 1000) {
				return false;
			}
		}

		return true;
	}

	@Override
	public Long getObjectId() {
		return objectId;
	}

	public void setObserver(SimpleChartObserver observer) {
		this.observer = observer;
	}

	@Override
	public List<Pair<String, String>> getResourcesNameAndUnit() {
		return resourcesNameAndUnit;
	}

}
