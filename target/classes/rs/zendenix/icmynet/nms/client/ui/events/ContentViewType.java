package rs.zendenix.icmynet.nms.client.ui.events;

/**
 * Default is DEVICES_OVERVIEW
 * 
 */
public enum ContentViewType {
	DEVICES_OVERVIEW, DEVICE_DETAILS, INVENTORY, MONITOR_OVERVIEW, MONITOR_GROUP_OVERVIEW;
	
	/**
	 * Views that need an initial choice start from DEVICES_OVERVIEW.
	 */
	public static ContentViewType defaultView() {
		return DEVICES_OVERVIEW;
	}
}
