package rs.zendenix.icmynet.nms.client.settings.commands.types;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Command requesting the list of value types.
 */
public class ValuesTypeCommand extends Command<ValuesTypeResponse> {
    private static final long serialVersionUID = 1L;
    /**
     * Defaults to false. The no-argument and session-only constructors leave it so; only the
     * two-argument constructor or the setter change it.
     */
    private boolean indProperty = false;

    public ValuesTypeCommand() {
	}

	public ValuesTypeCommand(SecureSession secureSession) {
        super(secureSession);
    }

    public ValuesTypeCommand(SecureSession secureSession, boolean indProperty) {
        super(secureSession);
        this.indProperty = indProperty;
    }

	public boolean isIndProperty() {
		return indProperty;
	}

	public void setIndProperty(boolean indProperty) {
		this.indProperty = indProperty;
	}
   
}
