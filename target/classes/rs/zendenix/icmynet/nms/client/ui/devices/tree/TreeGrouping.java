package rs.zendenix.icmynet.nms.client.ui.devices.tree;

public enum TreeGrouping {

	TYPE("Type"), VENDOR("Vendor"), TAG("Tag");

	private static final String ROOT_TITLE = "All Devices";

	private String displayName;

	private String rootNodeTitle;

	private TreeGrouping(String displayName) {
		this.displayName = displayName;
		// Every grouping shares the same root title; only the display name differs per constant.
		this.rootNodeTitle = ROOT_TITLE;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getRootNodeTitle() {
		return rootNodeTitle;
	}
}
