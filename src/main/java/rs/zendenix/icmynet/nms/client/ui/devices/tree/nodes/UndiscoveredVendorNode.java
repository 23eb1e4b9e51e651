package rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes;

import java.io.Serializable;

import rs.zendenix.icmynet.utility.CommonDisplayItem;

/**
 * Tree node that gathers the devices whose vendor has not been discovered.
 */
public class UndiscoveredVendorNode implements CommonDisplayItem, Serializable {

	private static final long serialVersionUID = 1L;

	private static final String UNDISCOVERED_VENDOR = "Unknown vendor";

	@Override
	public String getDisplayText() {
		return UNDISCOVERED_VENDOR;
	}

	/**
	 * Always null, so this item supplies no icon.
	 */
	public String getDisplayIconSafeUri() {
		return null;
	}

	@Override
	public String toString() {
		// Returns the same fixed text as getDisplayText.
		return getDisplayText();
	}
}
