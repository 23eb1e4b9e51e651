package rs.zendenix.icmynet.nms.client.ui.devices.tree.selector;

import rs.zendenix.icmynet.model.nms.NmsAlarmScopeType;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.TreeGrouping;
import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.nms.client.settings.tree.SubdeviceNode;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;

public abstract class LookupStrategy {

	protected NmsAlarmScopeType scope;

	protected TreeNodeInfo selectedNode;
	
	protected TreeNodeSelector selector;

	public void setScope(NmsAlarmScopeType scope) {
		this.scope = scope;
	}

	public void setSelectedNode(TreeNodeInfo selectedNode) {
		this.selectedNode = selectedNode;
	}

	/**
	 * Looks up for node in the given node (parent) by the specified entity id.
	 * <p>
	 * If children still have to be loaded, the given callback may be notified
	 * and <tt>null</tt> returned.
	 * 
	 * @param parent
	 * @param id
	 * @param async
	 * @return the found node, or null if not (yet) found
	 */
	public abstract TreeNodeInfo lookup(TreeNodeInfo parent, Long id, AsyncLoaderCallback async);

	/**
	 * Returns a new strategy instance on every call. A null grouping throws NullPointerException
	 * at the switch.
	 */
	public static LookupStrategy forGrouping(TreeGrouping grouping) {
		switch (grouping) {
		case VENDOR:
			return new VendorTreeLookupStrategy();
		case TYPE:
			return new TypeTreeLookupStrategy();
		case TAG:
			return new TagTreeLookupStrategy();
		default:
			throw new IllegalArgumentException("Unsupported grouping type: " + grouping.name());
		}
	}
	
	/**
	 * Subclasses override this to clear per-search state. TreeNodeSelector calls it before each
	 * search and between the device and subdevice phases.
	 */
	public void resetState(){
		//implemented in subclasses
	}
	
	/**
	 * Checks if node represents entity given by the
	 * <tt>id</tt> parameter.
	 * <p>
	 * Scope of search is defined by the property {@link LookupStrategy#scope}.
	 * 
	 * @param node
	 * @param id
	 * @return true if the ids match, false otherwise
	 */
	protected boolean check(TreeNodeInfo node, Long id) {
		final Object userObject = node.getUserObject();
		// A null scope throws NullPointerException here, so setScope must be called first. Scopes
		// other than COMPONENT and DEVICE never match.
		switch (scope) {
		case COMPONENT:
			if (userObject instanceof SubdeviceNode) {
				final SubdeviceNode subdeviceNode = (SubdeviceNode) userObject;
				return id.equals(subdeviceNode.getIdSubdevice());
			}
			break;
		case DEVICE:
			if (userObject instanceof DeviceNode) {
				final DeviceNode deviceNode = (DeviceNode) userObject;
				return id.equals(deviceNode.getIdDevice());
			}
			break;
		default:
			break;
		}
		return false;
	}
	
	protected TreeNodeInfo findSubdeviceNode(TreeNodeInfo parent, Long id, AsyncLoaderCallback async){
		// With no children yet, the callback is asked to load the parent and null is returned.
		// Here async must not be null.
		if (parent.getChildren() == null || parent.getChildren().isEmpty()) {
			async.onModelLoading(parent);
			return null;
		}
		// The parent's direct children are never compared themselves; only their descendants are
		// searched.
		for (TreeNodeInfo subdeviceType : parent.getChildren()) {
			final TreeNodeInfo child = searchSubdeviceNodeChildren(subdeviceType, id, async);
			if (child != null) {
				return child;
			}
		}
		return null;
	}
	
	private TreeNodeInfo searchSubdeviceNodeChildren(TreeNodeInfo parent, Long id, AsyncLoaderCallback async){
		for (TreeNodeInfo subdevice : parent.getChildren()) {
			// Every node at these levels must hold a SubdeviceNode, otherwise the cast throws
			// ClassCastException. The async argument is only passed down.
			if ( ((SubdeviceNode) subdevice.getUserObject()).getIdSubdevice().equals(id)) {
				return subdevice;
			}
			final TreeNodeInfo child = searchSubdeviceNodeChildren(subdevice, id, async);
			if (child != null) {
				return child;
			}
		}
		return null;
	}

	public TreeNodeSelector getSelector() {
		return selector;
	}

	public void setSelector(TreeNodeSelector selector) {
		this.selector = selector;
	}
}
