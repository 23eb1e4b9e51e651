package rs.zendenix.icmynet.nms.client.settings.commands.types;

import java.util.List;

import rs.zendenix.icmynet.model.nms.NmsAlarm;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 *  Returns list of NMS alarms defined on resource type
 */
public class AlarmDefinedOnResourceCheckResponse extends Response {
	private static final long serialVersionUID = 1L;

    /**
     * Starts false, and the constructor sets it again explicitly, so it reads false until
     * setInUseError(true) is called.
     */
    private boolean inUseError;

    /**
     * Null until set, so a caller may get null as well as an empty list.
     */
    private List<NmsAlarm> alarmList = null;

    public AlarmDefinedOnResourceCheckResponse() {
        inUseError = false;
    }

    public void setInUseError(boolean inUse) {
        inUseError = inUse;
    }

    public boolean isInUseError() {
        return inUseError;
    }

    public List<NmsAlarm> getAlarmList() {
        return alarmList;
    }

    public void setAlarmList(List<NmsAlarm> alarmList) {
        this.alarmList = alarmList;
    }
}
