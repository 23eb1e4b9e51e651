/* Stand-in for the host application's tree widget library: runs once after the tree's next refresh. */
package rs.zendenix.icmynet.view.commons.tree.util;

import rs.zendenix.icmynet.view.commons.tree.CustomTree;

/**
 * Registers itself on the tree when created, runs {@link #doOnRefresh()} when the next refresh
 * completes and then removes itself.
 */
public abstract class OneTimeTreeCompleteHandler implements CustomTree.TreeCompleteHandler {

	private final CustomTree tree;

	public OneTimeTreeCompleteHandler(CustomTree tree) {
		this.tree = tree;
		tree.addTreeCompleteHandler(this);
	}

	public abstract void doOnRefresh();

	@Override
	public void onRefreshComplete() {
		tree.removeTreeCompleteHandler(this);
		doOnRefresh();
	}

	@Override
	public void onLoadComplete() {
	}
}
