package rs.zendenix.icmynet.nms.client.ui.devices.tree;

import rs.zendenix.icmynet.view.commons.tree.grouping.TreeGrouping;

/**
 * 
 * Enumeration of all possible ways of grouping NMS device tree nodes.
 * 
 * 
 */
public enum NMSTreeGrouping implements TreeGrouping {
    TYPE("Type"), VENDOR("Vendor"), TAG("Tag");

    /**
     * All groupings share this root title; only the display name differs per constant.
     */
    private static final String ROOT_TITLE = "All Devices";

    private String displayName;
    private String rootNodeTitle;

    private NMSTreeGrouping(String displayName) {
        this.displayName = displayName;
        this.rootNodeTitle = ROOT_TITLE;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getRootNodeTitle() {
        return rootNodeTitle;
    }

}
