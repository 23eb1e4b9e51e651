package rs.zendenix.icmynet.nms.client.settings.commands;

import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Write request for adding, editing or deleting a device or subdevice type. The session
 * constructor marks it WRITE and logs at WARN.
 */
public class ManageTypesCommand extends Command<ManageTypesResponse>{

	private static final long serialVersionUID = 1L;
	private DeviceType deviceType;
	private SubdeviceType subdeviceType;
	/**
	 * Neither constructor sets this, so it is null until setCommandType is called.
	 */
	private COMMAND_TYPE commandType;
	
	public enum COMMAND_TYPE{
		ADD, EDIT, DELETE
	}
	
	/**
	 * Sets no action type or log level.
	 */
	public ManageTypesCommand() {
		super();
	}
	
	/**
	 * Constructor
	 * @param securitySession
	 */
	public ManageTypesCommand(SecureSession securitySession) {
		super(securitySession);
		setActionType(ActionType.WRITE);
		setLogLevel(LogLevel.WARN);
	}
	
	/**
	 * Returns {@link DeviceType} object
	 * @return
	 */
	public DeviceType getDeviceType() {
		return deviceType;
	}

	/**
	 * Sets {@link DeviceType} object.
	 * @param deviceType
	 */
	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * Returns {@link COMMAND_TYPE} object.
	 * @return
	 */
	public COMMAND_TYPE getCommandType() {
		return commandType;
	}

	/**
	 * Sets {@link COMMAND_TYPE}
	 * @param commandType
	 */
	public void setCommandType(COMMAND_TYPE commandType) {
		this.commandType = commandType;
	}
	
	/**
	 * Getter for {@link SubdeviceType} object
	 * @return
	 */
	public SubdeviceType getSubdeviceType() {
		return subdeviceType;
	}

	/**
	 * Setter for {@link SubdeviceType} object
	 * @param subdeviceType
	 */
	public void setSubdeviceType(SubdeviceType subdeviceType) {
		this.subdeviceType = subdeviceType;
	}
	
}
