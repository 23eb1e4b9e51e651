package rs.zendenix.icmynet.nms.client.settings.commands.types;

import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Carries a single monitor type, which stays null until setMonitorType is called. The session
 * constructor does not set it.
 */
public class GetScriptHelpCommand extends Command<GetScriptHelpResponse> {

	private static final long serialVersionUID = 1L;

	private MonitorType monitorType;
	
	public GetScriptHelpCommand() { }

	public GetScriptHelpCommand(SecureSession secureSession) {
		super(secureSession);
	}

	public MonitorType getMonitorType() {
		return monitorType;
	}

	public void setMonitorType(MonitorType monitorType) {
		this.monitorType = monitorType;
	}
}
