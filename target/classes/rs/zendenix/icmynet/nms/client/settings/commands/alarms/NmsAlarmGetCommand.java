package rs.zendenix.icmynet.nms.client.settings.commands.alarms;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Sets no action type or log level, unlike the alarm save and remove commands, so both keep
 * Command's own values.
 */
public class NmsAlarmGetCommand extends Command<NmsAlarmGetResponse> {

    private static final long serialVersionUID = 1L;



    public NmsAlarmGetCommand() {
        super();

    }

    public NmsAlarmGetCommand(final SecureSession secureSession) {
        super(secureSession);

    }
}
