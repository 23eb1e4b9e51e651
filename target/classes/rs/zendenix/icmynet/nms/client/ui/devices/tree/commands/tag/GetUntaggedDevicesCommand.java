package rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.tag;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Declares no fields, so the request carries nothing beyond what Command itself holds.
 */
public class GetUntaggedDevicesCommand extends
		Command<GetUntaggedDevicesResponse> {

	private static final long serialVersionUID = 1L;

	public GetUntaggedDevicesCommand() {
	}

	public GetUntaggedDevicesCommand(SecureSession session) {
		super(session);
	}

}
