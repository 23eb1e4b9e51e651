package rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.vendor;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Declares no parameters; the fully qualified type argument names the GetVendorsResponse in this
 * same package.
 */
public class GetVendorsCommand extends
		Command<rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.vendor.GetVendorsResponse> {

	private static final long serialVersionUID = 1L;

	public GetVendorsCommand() {
	}

	public GetVendorsCommand(SecureSession session) {
		super(session);
	}

}
