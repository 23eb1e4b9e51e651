package rs.zendenix.icmynet.nms.client.settings.commands.alarms;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.model.nms.NmsAlarm;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class NmsAlarmGetResponse extends Response {

    private static final long serialVersionUID = 1L;


    private List<NmsAlarm> alarms;


    public NmsAlarmGetResponse() {

    }

    /**
     * @param alarms the alarms to return
     */
    public NmsAlarmGetResponse(final List<NmsAlarm> alarms) {
        // The list is stored as given, not copied, so later changes the caller makes to it show
        // through here.
        this.alarms = alarms;
    }

    /**
     * @return the alarms, or null if none were set
     */
    public List<NmsAlarm> getAlarms() {
        return this.alarms;
    }

    /**
     * @param alarms the alarms to set
     */
    public void setAlarms(final List<NmsAlarm> alarms) {
        this.alarms = alarms;
    }

    /**
     * Adds an alarm, creating the list if needed.
     *
     * @param alarm the alarm to add
     */
    public void addAlarm(final NmsAlarm alarm) {
        // A list created here is a new ArrayList. A list passed in is added to directly, so it
        // must accept add.
        if (this.alarms == null) {
            this.alarms = new ArrayList<NmsAlarm>();
        }

        this.alarms.add(alarm);
    }

}
