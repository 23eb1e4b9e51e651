package rs.zendenix.icmynet.nms.client.ui.devices.tree;

import com.google.gwt.resources.client.ImageResource;

import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;

public class UniqueKeyTreeNodeInfo extends TreeNodeInfo {

	private DeviceTreeKeyProvider keyProvider = new DeviceTreeKeyProvider();

	public UniqueKeyTreeNodeInfo() {
	}

	public UniqueKeyTreeNodeInfo(Object userObject, boolean leaf, ImageResource image) {
		super(userObject, leaf, image);
	}

	public UniqueKeyTreeNodeInfo(Object userObject, boolean leaf) {
		super(userObject, leaf);
	}

	public UniqueKeyTreeNodeInfo(String text, boolean leaf, ImageResource image) {
		super(text, leaf, image);
	}

	public UniqueKeyTreeNodeInfo(String text, boolean leaf) {
		super(text, leaf);
	}

	public UniqueKeyTreeNodeInfo(TreeNodeInfo copy) {
		super(copy);
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		// Both the inherited equality and equal DeviceTreeKeyProvider keys must hold. The cast is
		// only reached after super.equals has already returned true for obj.
		return keyProvider.getKey(this).equals(keyProvider.getKey((TreeNodeInfo) obj));
	}
}
