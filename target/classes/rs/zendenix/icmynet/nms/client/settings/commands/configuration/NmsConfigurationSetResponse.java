package rs.zendenix.icmynet.nms.client.settings.commands.configuration;

import rs.zendenix.icmynet.nms.shared.NmsConfiguration;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * Has only the implicit no-arg constructor, so the configuration stays null until setConfiguration
 * is called.
 */
public class NmsConfigurationSetResponse extends Response {

    private static final long serialVersionUID = 1L;

    private NmsConfiguration config;

    public NmsConfiguration getConfiguration() {
        return this.config;
    }

    public void setConfiguration(final NmsConfiguration configuration) {
        this.config = configuration;
    }

}
