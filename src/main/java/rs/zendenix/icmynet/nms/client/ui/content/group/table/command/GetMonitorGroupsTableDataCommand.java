package rs.zendenix.icmynet.nms.client.ui.content.group.table.command;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Command used to get the table rows (monitors with their values and alarms) of one monitor group.
 * The monitor group id must be set before executing the command.
 */
public class GetMonitorGroupsTableDataCommand extends Command<GetMonitorGroupsTableDataResponse> {

	/**
	 * Serial
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Should be set before executing the command.
	 */
	private Long monitorGroupId;

	/**
	 * No-arg constructor for serialization
	 */
	public GetMonitorGroupsTableDataCommand() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param session
	 *            {@link SecureSession}
	 */
	public GetMonitorGroupsTableDataCommand(SecureSession session) {
		super(session);
	}

	/**
	 * Get id of monitor group.
	 * 
	 * @return monitor group id.
	 */
	public Long getMonitorGroupId() {
		return monitorGroupId;
	}

	/**
	 * Set id of monitor group.
	 * 
	 * @param monitorGroupId
	 */
	public void setMonitorGroupId(Long monitorGroupId) {
		this.monitorGroupId = monitorGroupId;
	}
}
