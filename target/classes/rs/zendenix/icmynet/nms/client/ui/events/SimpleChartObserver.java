package rs.zendenix.icmynet.nms.client.ui.events;

/**
 * Callbacks reported by a chart data loader; each one passes the loader back.
 */
public interface SimpleChartObserver {
	
	/**
	 * Called when data is load
	 * 
	 * @param chart
	 * 
	 * @param index
	 */
	void onDataLoad(IChartDataLoader chart,Integer index);

	/**
	 * Called when all the data is loaded
	 */
	void onLoadComplete(IChartDataLoader chart);
	
	/**
	* Called when data load failed
	*/
	void onLoadFailure(IChartDataLoader chart);
}
