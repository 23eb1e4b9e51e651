package rs.zendenix.icmynet.nms.client.settings.commands.alarms;

import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * Both fields stay null unless set. No constructor fills rmiError; only its setter does.
 */
public class NmsAlarmRemoveResponse extends Response {

    private static final long serialVersionUID = 1L;

    /**
     * id of removed element
     */
    private Long removed;

    /**
     * Kept apart from the removed id, so a response can carry an error with or without an id.
     */
    private String rmiError;


    public NmsAlarmRemoveResponse() {

    }

    public NmsAlarmRemoveResponse(final Long id) {
        this.removed = id;
    }

    /**
     * @return the removed alarm ID, or null if none was set
     */
    public Long getRemovedId() {
        return this.removed;
    }

    /**
     * @param removed the removed to set
     */
    public void setRemovedId(final Long removed) {
        this.removed = removed;

    }

    /**
     * @return the rmiError
     */
    public String getRmiError() {
        return this.rmiError;
    }

    /**
     * @param rmiError the rmiError to set
     */
    public void setRmiError(final String rmiError) {
        this.rmiError = rmiError;
    }

}
