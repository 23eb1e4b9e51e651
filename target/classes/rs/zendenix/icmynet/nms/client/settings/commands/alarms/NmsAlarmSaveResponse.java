package rs.zendenix.icmynet.nms.client.settings.commands.alarms;

import rs.zendenix.icmynet.model.nms.NmsAlarm;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class NmsAlarmSaveResponse extends Response {

    private static final long serialVersionUID = 1L;

    /**
     * The saved alarm.
     */
    private NmsAlarm saved;

    /**
     * Independent of the saved alarm: no constructor fills it, only setRmiError does.
     */
    private String rmiError;


    public NmsAlarmSaveResponse() {

    }

    /**
     * @param alarm the saved alarm
     */
    public NmsAlarmSaveResponse(final NmsAlarm alarm) {
        // Kept by reference, so later edits the caller makes to this alarm show through the
        // getter.
        this.saved = alarm;
    }

    /**
     * @return the saved alarm, or null if none was set
     */
    public NmsAlarm getSavedAlarm() {
        return this.saved;
    }

    /**
     * @param alarm the saved alarm to set
     */
    public void setSavedAlarm(final NmsAlarm alarm) {
        this.saved = alarm;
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
