package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * Outcome of a neighbour discovery: the message plus one line per merged, updated, added or
 * skipped device.
 */
public class DepthDiscoveryResponse extends Response {
    private static final long serialVersionUID = 1L;

    // Report lines shown with the message
    private List<String> details = new ArrayList<String>();

    public DepthDiscoveryResponse() {
    }

    /**
     * @return the report lines, empty when the discovery produced none
     */
    public List<String> getDetails() {
        return details;
    }

    /**
     * @param details the report lines to set
     */
    public void setDetails(List<String> details) {
        this.details = details;
    }
}
