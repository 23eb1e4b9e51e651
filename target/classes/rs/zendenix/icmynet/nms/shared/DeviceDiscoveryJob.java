package rs.zendenix.icmynet.nms.shared;

/**
 * 
 * Enumeration of discovery jobs that can be run on a device
 * 
 */
public enum DeviceDiscoveryJob {
	DISCOVER_TYPES("discover device types", true),
	DISCOVER_RESOURCES("discover resources", true),
	DISCOVER_SUBDEVICES("discover subdevices", true),
	DISCOVER_SUBDEVICE_RESOURCES("discover subdevice resources", true),
	/**
	 * Built with the label-only constructor, so it is the only job here that is unchecked by
	 * default.
	 */
	DISCOVER_QOS("discover QoS policies");

	private String label;
	private boolean checked;

	/**
	 * Jobs created through this constructor start unchecked.
	 */
	DeviceDiscoveryJob(String label) {
		this(label, false);
	}

	DeviceDiscoveryJob(String label, boolean checked) {
		this.label = label;
		this.checked = checked;
	}

	public String getLabel() {
		return this.label;
	}

	public boolean isChecked() {
		return this.checked;
	}
}
