package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.nms.shared.DiscoveryJob;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * Outcome of a discovery over address ranges: the job that ran, the message and one line per
 * merged, updated, added or skipped device.
 */
public class DiscoveryResponse extends Response {
    private static final long serialVersionUID = 1L;

    // Discovery job that was executed
    private DiscoveryJob job;

    // Report lines shown with the message
    private List<String> details = new ArrayList<String>();

    public DiscoveryResponse() {
    }

    public DiscoveryJob getJob() {
        return job;
    }

    public void setJob(DiscoveryJob job) {
        this.job = job;
    }

    /**
     * @return the report lines, empty when the discovery produced none
     */
    public List<String> getDetails() {
        return details;
    }

    public void setDetails(List<String> details) {
        this.details = details;
    }
}
