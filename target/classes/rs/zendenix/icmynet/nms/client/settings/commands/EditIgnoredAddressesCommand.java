package rs.zendenix.icmynet.nms.client.settings.commands;

import rs.zendenix.icmynet.model.device.IgnoredSubnet;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Edit of one ignored subnet. A non-null command string marks the request as a write.
 */
public class EditIgnoredAddressesCommand extends Command<EditIgnoredAddressesResponse> {
	private static final long serialVersionUID = 1L;
	private IgnoredSubnet ignoredSubnet;
	private String command;
	
	/**
	 * Empty constructor kept for serialization.
	 */
	public EditIgnoredAddressesCommand() {}

	public EditIgnoredAddressesCommand(final SecureSession session) {
		super(session);
	}

	public IgnoredSubnet getIgnoredSubnet() {
		return ignoredSubnet;
	}

	public void setIgnoredSubnet(IgnoredSubnet ignoredSubnet) {
		this.ignoredSubnet = ignoredSubnet;
	}
	
	public String getCommand() {
		return command;
	}
	
	public void setCommand(String command) {
		this.command = command;
		// Setting null leaves any action type set earlier unchanged.
		if (command != null)
			setActionType(ActionType.WRITE);
	}
}
