package rs.zendenix.icmynet.nms.client.ui.events;

/**
 * Holds information what type of parameters has been changed. For example If Timeframe is equal
 * to TIMEFRAME then Timeframe just has been changed.
 * 
 */
public enum NmsViewParametersType {
	/**
	 * Carried by NmsViewParametersChangeEvent to say which view parameter changed.
	 */
	TIMEFRAME, VIEWINFO, TABINFO, USEROBJECT, SAMPLED, START_TIMER, CHART_TYPE, CONTENT
}
