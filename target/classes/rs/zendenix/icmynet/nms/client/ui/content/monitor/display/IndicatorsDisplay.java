package rs.zendenix.icmynet.nms.client.ui.content.monitor.display;

import rs.zendenix.icmynet.nms.shared.monitors.data.DualCardData;
import rs.zendenix.icmynet.nms.shared.monitors.data.SingleCardData;

public interface IndicatorsDisplay {

	void showDualCards(DualCardData resourceIndicatorsData);
	
	void showSingleCards(SingleCardData singleCardData);
	
	/**
	 * Compare variants take actual data, the data it is compared against, and the percent change,
	 * in that order.
	 */
	void showSingleCardsCompare(SingleCardData singleCardDataMetricData,SingleCardData metricDataCompeered,SingleCardData metricDataPercent);
	
	void showDualCardsCompare(DualCardData dualCardDataMetricData,DualCardData metricDataCompeered,DualCardData metricDataPercent);

	void setTitles(String nameTop,String nameBottom);

	void setTitle(String name);
	
	
}
