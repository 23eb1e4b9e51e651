package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import java.util.HashMap;

import rs.zendenix.icmynet.nms.shared.DiscoveryJob;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Discovery command service to support discovery based on IP network
 */
public class DiscoveryCommand extends Command<DiscoveryResponse> {
    private static final long serialVersionUID = 1L;

    // Discovery job to be executed
    private DiscoveryJob job;

    // Discovery job parameters
    private HashMap<String, String> parameters;

    /**
     * Job and parameters stay null until set.
     */
    public DiscoveryCommand() {
    }

    /**
     * The parameters map is kept by reference, so later changes by the caller show up in this
     * command.
     */
    public DiscoveryCommand(SecureSession session, DiscoveryJob job, HashMap<String, String> parameters) {
        super(session);
        setActionType(ActionType.WRITE);
        setLogLevel(LogLevel.WARN);

        this.job = job;
        this.parameters = parameters;
    }

    /**
     * @return the job
     */
    public DiscoveryJob getJob() {
        return job;
    }

    /**
     * @param job the job to set
     */
    public void setJob(DiscoveryJob job) {
        this.job = job;
    }

    /**
     * @return the parameters
     */
    public HashMap<String, String> getParameters() {
        return parameters;
    }

    /**
     * @param parameters the parameters to set
     */
    public void setParameters(HashMap<String, String> parameters) {
        this.parameters = parameters;
    }
}
