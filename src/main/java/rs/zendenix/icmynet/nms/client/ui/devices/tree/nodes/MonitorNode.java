package rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes;

/**
 * Tree node for one monitor of a monitor group, named after its monitor type.
 */
public class MonitorNode extends NamedNode {

	private static final long serialVersionUID = 1L;

	private Long idMonitor;

	public MonitorNode() {
	}

	public MonitorNode(Long idMonitor, String name) {
		super(name);
		this.idMonitor = idMonitor;
	}

	public Long getIdMonitor() {
		return idMonitor;
	}

	public void setIdMonitor(Long idMonitor) {
		this.idMonitor = idMonitor;
	}

	@Override
	protected Long getNodeId() {
		return idMonitor;
	}
}
