/*
 * Tree node keyed by monitor group id. NamedNode uses getNodeId for equality and hashing, so nodes
 * with the same id are equal whatever their names.
 */
package rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes;

/**
 * Tree node for one monitor group.
 */
public class MonitorGroupNode extends NamedNode {

	private static final long serialVersionUID = 1L;

	private Long idMonitorGroup;

	public MonitorGroupNode() {
	}

	public MonitorGroupNode(Long idMonitorGroup, String name) {
		super(name);
		this.idMonitorGroup = idMonitorGroup;
	}

	public Long getIdMonitorGroup() {
		return idMonitorGroup;
	}

	public void setIdMonitorGroup(Long idMonitorGroup) {
		this.idMonitorGroup = idMonitorGroup;
	}

	/**
	 * A null id, from the no-argument constructor, makes this node equal no other node.
	 */
	@Override
	protected Long getNodeId() {
		return idMonitorGroup;
	}
}
