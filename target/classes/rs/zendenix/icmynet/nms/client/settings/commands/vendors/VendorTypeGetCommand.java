package rs.zendenix.icmynet.nms.client.settings.commands.vendors;

import rs.zendenix.icmynet.view.commons.table.data.Request;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Read command for vendor types; the request stays null until setRequest is called.
 */
public class VendorTypeGetCommand extends Command<VendorTypeGetResponse> {

	private static final long serialVersionUID = 1L;
	
	private Request request;

	public VendorTypeGetCommand() {}

	/**
	 * Marks the command as a read and logs it at INFO.
	 */
	public VendorTypeGetCommand(SecureSession secureSession) {
		super(secureSession);

		setActionType(ActionType.READ);
		setLogLevel(LogLevel.INFO);
	}
	
	public Request getRequest() {
		return request;
	}
	
	public void setRequest(Request request) {
		this.request = request;
	}
}
