package rs.zendenix.icmynet.nms.client.ui.events;

/**
 * Type of main content view.
 */
public enum ViewType {
    /**
     * Selects which main content view is shown.
     */
    DEVICES, INVENTORY;
}
