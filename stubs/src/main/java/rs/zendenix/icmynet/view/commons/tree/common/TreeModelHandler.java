/* Stand-in for the host application's tree widget library: receives the children a TreeModel loaded. */
package rs.zendenix.icmynet.view.commons.tree.common;

import java.util.List;

/**
 * Called by {@link TreeModel#loadChildInfos(TreeNodeInfo, TreeModelHandler)} once the children of a
 * node are known, or when loading them failed.
 */
public interface TreeModelHandler {

	void onResponse(TreeNodeInfo node, List<TreeNodeInfo> children);

	void onFailure(TreeNodeInfo node);
}
