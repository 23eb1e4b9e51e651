package rs.zendenix.icmynet.nms.client.settings.commands.alarms;

import rs.zendenix.icmynet.model.nms.NmsAlarm;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

public class NmsAlarmSaveCommand extends Command<NmsAlarmSaveResponse> {

    private static final long serialVersionUID = 1L;

    private NmsAlarm alarm;


    /**
     * Leaves the alarm null, and keeps Command's own action type and log level.
     */
    public NmsAlarmSaveCommand() {
        super();

    }

    public NmsAlarmSaveCommand(final SecureSession secureSession,
                               final NmsAlarm alarm) {
        super(secureSession);

        this.alarm = alarm;
        // Only this constructor marks a save as a write logged at WARN, the same as the remove
        // command.
        setActionType(ActionType.WRITE);
        setLogLevel(LogLevel.WARN);
    }

    /**
     * @return the alarm to save
     */
    public NmsAlarm getAlarm() {
        return this.alarm;
    }

    /**
     * @param alarm the alarm to set
     */
    public void setAlarm(final NmsAlarm alarm) {
        this.alarm = alarm;
    }

}
