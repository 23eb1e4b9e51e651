package rs.zendenix.icmynet.nms.client.settings.commands.tree;

import rs.zendenix.icmynet.utility.CommonDisplayItem;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/** 
 * The command returns NMS tree view for configuration view.
 * The session-only constructor requests a non-shallow tree.
 */
public class NmsTreeSettingsCommand extends Command<NmsTreeSettingsResponse> {

	private static final long serialVersionUID = 1L;

	/**
	 * Optional. It stays null unless setUserObject is called.
	 */
	private CommonDisplayItem userObject = null;
	
	/**
	 * There is no setter, so this is fixed at construction. The no-argument constructor leaves it
	 * false.
	 */
	private boolean shallowTree;
		
	public NmsTreeSettingsCommand() {}

	public NmsTreeSettingsCommand(SecureSession secureSession) {
		this(secureSession, false);
	}	
	
	public NmsTreeSettingsCommand(SecureSession secureSession, boolean shallowTree) {
		super(secureSession);
		this.shallowTree = shallowTree;
	}

	public CommonDisplayItem getUserObject() {
		return userObject;
	}

	public void setUserObject(CommonDisplayItem userObject) {
		this.userObject = userObject;
	}

	public boolean isShallowTree() {
		return shallowTree;
	}		
}
