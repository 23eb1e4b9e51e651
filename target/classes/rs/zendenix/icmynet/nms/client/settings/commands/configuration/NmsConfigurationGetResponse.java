package rs.zendenix.icmynet.nms.client.settings.commands.configuration;

import rs.zendenix.icmynet.nms.shared.NmsConfiguration;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class NmsConfigurationGetResponse extends Response {

    private static final long serialVersionUID = 1L;


    /**
     * Null until setConfiguration is called. The no-arg constructor fills nothing, and the getter
     * returns the value as stored.
     */
    private NmsConfiguration config;


    public NmsConfigurationGetResponse() {

    }

    public NmsConfiguration getConfiguration() {
        return this.config;
    }

    public void setConfiguration(final NmsConfiguration config) {
        this.config = config;
    }
}
