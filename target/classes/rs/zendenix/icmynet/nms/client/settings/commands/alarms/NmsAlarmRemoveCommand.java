package rs.zendenix.icmynet.nms.client.settings.commands.alarms;

import rs.zendenix.icmynet.model.nms.NmsAlarm;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

public class NmsAlarmRemoveCommand extends Command<NmsAlarmRemoveResponse> {

    private static final long serialVersionUID = 1L;

    private NmsAlarm alarm;

    /**
     * Leaves the alarm null, and keeps Command's own action type and log level.
     */
    public NmsAlarmRemoveCommand() {
        super();

    }

    public NmsAlarmRemoveCommand(final SecureSession secureSession,
                                 final NmsAlarm alarm) {
        super(secureSession);

        this.alarm = alarm;
        // Only this constructor marks a removal as a write logged at WARN.
        setActionType(ActionType.WRITE);
        setLogLevel(LogLevel.WARN);
    }

    /**
     * @return the Alarm to remove.
     */
    public NmsAlarm getAlarm() {
        return this.alarm;
    }

    /**
     * 
     * @param alarm the alarm to be removed.
     */
    public void setAlarm(final NmsAlarm alarm) {
        this.alarm = alarm;
    }

}
