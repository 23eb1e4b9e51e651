package rs.zendenix.icmynet.nms.client.settings.commands;

import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Read of device types. Unlike ManageTypesCommand, the session constructor sets no action type or
 * log level.
 */
public class GetTypesCommand extends Command<GetTypesResponse>{

	private static final long serialVersionUID = 1L;
	/**
	 * Stays null unless setDeviceType is called.
	 */
	private DeviceType deviceType;
	
	public GetTypesCommand() {
		super();
	}
	
	/**
	 * Constructor
	 * @param securitySession
	 */
	public GetTypesCommand(SecureSession securitySession) {
		super(securitySession);
	}
	
	/**
	 * Returns {@link DeviceType} object
	 * @return
	 */
	public DeviceType getDeviceType() {
		return deviceType;
	}

	/**
	 * Sets {@link DeviceType} object
	 * @param deviceType
	 */
	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}
}
