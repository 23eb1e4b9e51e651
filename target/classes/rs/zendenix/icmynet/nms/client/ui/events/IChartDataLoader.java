package rs.zendenix.icmynet.nms.client.ui.events;

import java.util.List;

import rs.zendenix.icmynet.model.common.Pair;
import rs.zendenix.icmynet.view.chart.data.xy.XYDataset;
import rs.zendenix.icmynet.view.commons.util.state.Timeframe;

/**
 * Source of chart data that is handed back to SimpleChartObserver callbacks while loading.
 */
public interface IChartDataLoader {
	Long getObjectId();
	List<XYDataset> getDatasets();
	Timeframe getTimeframe();
	List<Pair<String, String>> getResourcesNameAndUnit();
}
