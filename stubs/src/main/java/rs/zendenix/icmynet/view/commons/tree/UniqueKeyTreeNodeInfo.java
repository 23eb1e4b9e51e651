/* Stand-in for the host application's tree widget library: a tree node told apart by a key provider. */
package rs.zendenix.icmynet.view.commons.tree;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.view.client.ProvidesKey;

import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;

/**
 * A node that equals another only when, besides the plain node equality, the key provider gives
 * both the same key (e.g. the same device under the same path).
 */
public class UniqueKeyTreeNodeInfo extends TreeNodeInfo {

	private static final long serialVersionUID = 1L;

	private transient ProvidesKey<TreeNodeInfo> keyProvider;

	public UniqueKeyTreeNodeInfo() {
	}

	public UniqueKeyTreeNodeInfo(Object userObject, boolean leaf, ImageResource image,
			ProvidesKey<TreeNodeInfo> keyProvider) {
		super(userObject, leaf, image);
		this.keyProvider = keyProvider;
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		if (keyProvider == null || obj == this) {
			return true;
		}
		Object key = keyProvider.getKey(this);
		Object otherKey = keyProvider.getKey((TreeNodeInfo) obj);
		return key == null ? otherKey == null : key.equals(otherKey);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
