package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

public class SubdeviceDeleteCommand extends Command<SubdeviceDeleteResponse> {


	private static final long serialVersionUID = 1L;
	
	private List<Long> subdeviceIds;
	
	public SubdeviceDeleteCommand() {}
	
	public SubdeviceDeleteCommand(SecureSession session) {
		super(session);
		this.setActionType(ActionType.WRITE);
		this.setLogLevel(LogLevel.WARN);
		// Starts empty so ids can be added through getSubdeviceIds. The no-arg form leaves this
		// null.
		this.subdeviceIds = new ArrayList<Long>();
	}
	
	public List<Long> getSubdeviceIds() {
		return subdeviceIds;
	}
	
	/**
	 * Replaces the list reference and does not copy its entries.
	 */
	public void setSubdeviceIds(List<Long> ids) {
		this.subdeviceIds = ids;
	}
}
