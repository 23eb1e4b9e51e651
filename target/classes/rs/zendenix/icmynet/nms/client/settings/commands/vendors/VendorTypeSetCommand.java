package rs.zendenix.icmynet.nms.client.settings.commands.vendors;

import rs.zendenix.icmynet.model.typology.VendorType;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Creates, changes or removes a vendor type, depending on commandType.
 */
public class VendorTypeSetCommand extends Command<VendorTypeSetResponse> {

	private static final long serialVersionUID = 1L;
	private VendorType vendorType;
	private COMMAND_TYPE commandType;

	public enum COMMAND_TYPE {
		NEW_MODIFY,
		REMOVE
	}

	/**
	 * Leaves commandType and vendorType null; only the other constructor sets commandType.
	 */
	public VendorTypeSetCommand() {}


	/**
	 * A write logged at WARN; commandType has no setter, so it is fixed once the command is built.
	 */
	public VendorTypeSetCommand(SecureSession secureSession, COMMAND_TYPE commandType) {
		super(secureSession);

		setActionType(ActionType.WRITE);
		setLogLevel(LogLevel.WARN);

		this.commandType = commandType;
	}

	public COMMAND_TYPE getCommandType() {
		return commandType;
	}


	public VendorType getVendorType() {
		return vendorType;
	}
	
	public void setVendorType(VendorType vendorType) {
		this.vendorType = vendorType;
	}
}
