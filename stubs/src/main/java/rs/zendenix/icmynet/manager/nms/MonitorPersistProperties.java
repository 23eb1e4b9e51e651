/* Stand-in for the host application's MonitorPersistProperties: where the readings of one moment are stored (the week's dataset table suffix). */
package rs.zendenix.icmynet.manager.nms;

public class MonitorPersistProperties {

	private final String suffix;

	public MonitorPersistProperties(String suffix) {
		this.suffix = suffix;
	}

	/**
	 * The week's table suffix, e.g. "20240603" in nms.dataset_resource_g0_20240603.
	 */
	public String getSuffix() {
		return suffix;
	}
}
