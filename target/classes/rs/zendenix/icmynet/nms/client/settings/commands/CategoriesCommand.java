package rs.zendenix.icmynet.nms.client.settings.commands;

import rs.zendenix.icmynet.model.typology.SubdeviceCategory;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Read request whose target is chosen by commandType. The session constructor marks it READ and
 * logs at INFO.
 */
public class CategoriesCommand extends Command<CategoriesResponse> {

	private static final long serialVersionUID = 1L;

	public enum COMMAND_TYPE {
		GET_SC, GET_RC;
	}
	private SubdeviceCategory subdeviceCategory;
	private COMMAND_TYPE commandType;
	/**
	 * Leaves commandType null and sets no action type or log level.
	 */
	public CategoriesCommand() {
		super();
	}
	
	
	public CategoriesCommand(SecureSession securitySession, COMMAND_TYPE commandType) {
		super(securitySession);
		setActionType(ActionType.READ);
		setLogLevel(LogLevel.INFO);
		this.commandType	= commandType;
	}


	public SubdeviceCategory getSubdeviceCategory() {
		return subdeviceCategory;
	}


	public void setSubdeviceCategory(SubdeviceCategory subdeviceCategory) {
		this.subdeviceCategory = subdeviceCategory;
	}


	/**
	 * There is no setter, so this is fixed by the session constructor.
	 */
	public COMMAND_TYPE getCommandType() {
		return commandType;
	}

}
