package rs.zendenix.icmynet.nms.client.settings.commands.configuration;

import rs.zendenix.icmynet.nms.shared.NmsConfiguration;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

public class NmsConfigurationSetCommand extends Command<NmsConfigurationSetResponse> {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setConfiguration is called. Neither constructor takes a configuration.
     */
    private NmsConfiguration config;


    /**
     * Unlike the alarm commands, the no-arg form also marks a write at WARN, so both constructors
     * log alike.
     */
    public NmsConfigurationSetCommand() {
        super();
        setActionType(ActionType.WRITE);
        setLogLevel(LogLevel.WARN);
    }

    public NmsConfigurationSetCommand(final SecureSession secureSession) {
        super(secureSession);

        setActionType(ActionType.WRITE);
        setLogLevel(LogLevel.WARN);

    }

    public NmsConfiguration getConfiguration() {
        return this.config;
    }

    public void setConfiguration(final NmsConfiguration config) {
        this.config = config;
    }
}
