package rs.zendenix.icmynet.nms.client.settings.commands.configuration;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

public class NmsConfigurationGetCommand extends Command<NmsConfigurationGetResponse> {

    private static final long serialVersionUID = 1L;


    public NmsConfigurationGetCommand() {
        super();

    }

    /**
     * Sets no action type or log level, unlike the set command, so both keep Command's own values.
     */
    public NmsConfigurationGetCommand(final SecureSession secureSession) {
        super(secureSession);

    }
}
