package rs.zendenix.icmynet.nms.client.settings.commands;

import rs.zendenix.icmynet.model.typology.ResourceCategory;
import rs.zendenix.icmynet.model.typology.SubdeviceCategory;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Write request carrying the category to insert, update, store or delete. The session constructor
 * marks it WRITE and logs at WARN.
 */
public class CategoriesSetCommand extends Command<CategoriesSetResponse> {

	private static final long serialVersionUID = 1L;

	public enum COMMAND_TYPE {
		INSERT_SC, UPDATE_SC, DELETE_SC, STORE_RC, DELETE_RC;
	}
	private SubdeviceCategory subdeviceCategory;
	private ResourceCategory resourceCategory;
	private COMMAND_TYPE commandType;
	
	/**
	 * Leaves commandType null and sets no action type or log level.
	 */
	public CategoriesSetCommand() {
		super();
	}
	
	public CategoriesSetCommand(SecureSession securitySession, COMMAND_TYPE commandType) {
		super(securitySession);
		setActionType(ActionType.WRITE);
		setLogLevel(LogLevel.WARN);
		this.commandType	= commandType;
	}

	public SubdeviceCategory getSubdeviceCategory() {
		return subdeviceCategory;
	}

	public void setSubdeviceCategory(SubdeviceCategory subdeviceCategory) {
		this.subdeviceCategory = subdeviceCategory;
	}

	public ResourceCategory getResourceCategory() {
		return resourceCategory;
	}

	public void setResourceCategory(ResourceCategory resourceCategory) {
		this.resourceCategory = resourceCategory;
	}

	/**
	 * Set only by the session constructor, since there is no setter.
	 */
	public COMMAND_TYPE getCommandType() {
		return commandType;
	}
	
}
