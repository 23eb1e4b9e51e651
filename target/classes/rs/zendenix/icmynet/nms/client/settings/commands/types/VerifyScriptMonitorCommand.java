package rs.zendenix.icmynet.nms.client.settings.commands.types;

import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Pairs a host string with a monitor type. Both start null, and the session constructor sets
 * neither.
 */
public class VerifyScriptMonitorCommand extends Command<VerifyScriptMonitorResponse> {

	private static final long serialVersionUID = 1L;

	private String host;

	private MonitorType monitorType;
	
	public VerifyScriptMonitorCommand() { }

	public VerifyScriptMonitorCommand(SecureSession secureSession) {
		super(secureSession);
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public MonitorType getMonitorType() {
		return monitorType;
	}

	public void setMonitorType(MonitorType monitorType) {
		this.monitorType = monitorType;
	}
}
