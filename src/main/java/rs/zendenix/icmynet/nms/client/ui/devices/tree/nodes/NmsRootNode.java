package rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes;

import java.io.Serializable;

import rs.zendenix.icmynet.utility.CommonDisplayItem;

/**
 * The root of the device and monitor group trees. Its text names the current grouping and
 * changes with it.
 */
public class NmsRootNode implements CommonDisplayItem, Serializable {

	private static final long serialVersionUID = 1L;

	private String displayText;

	public NmsRootNode() {
	}

	public NmsRootNode(String displayText) {
		this.displayText = displayText;
	}

	@Override
	public String getDisplayText() {
		return displayText;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}

	/**
	 * Always null, so this item supplies no icon.
	 */
	public String getDisplayIconSafeUri() {
		return null;
	}

	@Override
	public String toString() {
		return getDisplayText();
	}
}
