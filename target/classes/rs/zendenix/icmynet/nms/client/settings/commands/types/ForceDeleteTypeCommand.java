package rs.zendenix.icmynet.nms.client.settings.commands.types;

import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.model.typology.ResourceType;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 *  Used for deleting properties tree type (DeviceType/SubdeviceType/ResourceType/MonitorType).
 *  @param deviceType - source DeviceType
 *  @param subdeviceType - source SubdeviceType
 *  @param monitorType - source MonitorType
 */
public class  ForceDeleteTypeCommand extends Command<ForceDeleteTypeResponse> {

	private static final long serialVersionUID = 1L;
	
	private DeviceType deviceType;

	private SubdeviceType subdeviceType;

	private MonitorType monitorType;

	/**
	 * The resource type is carried alongside the three types named in the class note. All four
	 * start null and none is required here.
	 */
	private ResourceType resourceType;
	
	/**
	 * Stored and returned exactly as given. This class neither checks nor alters it.
	 */
	private String password;
	
	public ForceDeleteTypeCommand() {}
	
	/**
	 * Marks the command as a WRITE action logged at WARN, like the other type-changing commands.
	 * The no-argument constructor skips this.
	 */
	public ForceDeleteTypeCommand(SecureSession secureSession)
	{
		super(secureSession);
		
		setActionType(ActionType.WRITE);
		setLogLevel(LogLevel.WARN);
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public SubdeviceType getSubdeviceType() {
		return subdeviceType;
	}

	public void setSubdeviceType(SubdeviceType subdeviceType) {
		this.subdeviceType = subdeviceType;
	}

	public MonitorType getMonitorType() {
		return monitorType;
	}

	public void setMonitorType(MonitorType monitorType) {
		this.monitorType = monitorType;
	}

	public void setResourceType(ResourceType resourceType) {
		this.resourceType = resourceType;
	}

	public ResourceType getResourceType() {
		return resourceType;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}
}
