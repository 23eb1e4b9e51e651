package rs.zendenix.icmynet.nms.shared;

/**
 * 
 * Enumeration of general discovery jobs
 * 
 */
public enum DiscoveryJob {
	/**
	 * Unlike the other job enums, this one has no checked flag.
	 */
	DISCOVER_DEVICES("discover devices");
	
	private String label;

	DiscoveryJob(String label) {
		this.label = label;
	}

	public String getLabel() {
		return this.label;
	}
}
