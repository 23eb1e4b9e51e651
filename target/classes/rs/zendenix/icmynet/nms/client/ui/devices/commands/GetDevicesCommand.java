package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

public class GetDevicesCommand extends Command<GetDevicesResponse> {
    private static final long serialVersionUID = 1L;

    public GetDevicesCommand() {
        
    }

    /**
     * Sets only the session. No action type or log level is set here.
     */
    public GetDevicesCommand(SecureSession session) {
        super(session);
    }
}
