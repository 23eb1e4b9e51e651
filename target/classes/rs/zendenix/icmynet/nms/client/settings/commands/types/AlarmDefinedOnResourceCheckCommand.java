package rs.zendenix.icmynet.nms.client.settings.commands.types;

import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.model.typology.ResourceCompositeType;
import rs.zendenix.icmynet.model.typology.ResourceType;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 *  Check for NMS alarms defined on resource type
 */
public class AlarmDefinedOnResourceCheckCommand extends Command<AlarmDefinedOnResourceCheckResponse> {
	private static final long serialVersionUID = 1L;

	/**
	 * The three type fields are independent and all start null. This class does not require that
	 * any of them be set.
	 */
	private ResourceType resourceType;
	private ResourceCompositeType resourceCompositeType;
	private MonitorType monitorType;
	
	public AlarmDefinedOnResourceCheckCommand(){}

	/**
	 * Only this constructor marks the command as a WRITE action logged at WARN. The no-argument
	 * form leaves both at the superclass defaults.
	 */
	public AlarmDefinedOnResourceCheckCommand(SecureSession secureSession) 
	{
		super(secureSession);
		
		setActionType(ActionType.WRITE);
		setLogLevel(LogLevel.WARN);  
	}	
	
	public ResourceType getResourceType() {
		return resourceType;
	}

	public void setResourceType(ResourceType resourceType) {
		this.resourceType = resourceType;
	}

	public ResourceCompositeType getResourceCompositeType() {
		return resourceCompositeType;
	}

	public void setResourceCompositeType(ResourceCompositeType resourceCompositeType) {
		this.resourceCompositeType = resourceCompositeType;
	}

	public MonitorType getMonitorType() {
		return monitorType;
	}

	public void setMonitorType(MonitorType monitorType) {
		this.monitorType = monitorType;
	}
}
