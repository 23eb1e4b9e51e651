package rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes;

import java.io.Serializable;

import rs.zendenix.icmynet.utility.CommonDisplayItem;

public class UntaggedNode implements CommonDisplayItem, Serializable {

	private static final long serialVersionUID = 1L;

	private static final String UNTAGGED = "Untagged";

	@Override
	public String getDisplayText() {
		return UNTAGGED;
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
