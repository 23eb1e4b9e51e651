package rs.zendenix.icmynet.nms.client.settings.commands.categories;

import rs.zendenix.icmynet.model.typology.SubdeviceCategory;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

public class CategoriesCommand extends Command<CategoriesResponse> {

    private static final long serialVersionUID = 1L;

    public enum COMMAND_TYPE {
        GET_SC,
        GET_SC_WITHOUT_INTERNAL,
        GET_RC,
        GET_RC_ALL
    }

    private SubdeviceCategory subdeviceCategory;

    /**
     * Has no setter. Only the two-argument constructor fills it, so an instance built with no
     * arguments carries null.
     */
    private COMMAND_TYPE commandType;


    public CategoriesCommand() {
        super();

    }

    public CategoriesCommand(final SecureSession secureSession,
                             final COMMAND_TYPE commandType) {
        super(secureSession);

        // This is a read, so it uses READ and the lower INFO log level, not the WARN that the set
        // command uses.
        setActionType(ActionType.READ);
        setLogLevel(LogLevel.INFO);

        this.commandType = commandType;
    }

    public SubdeviceCategory getSubdeviceCategory() {
        return this.subdeviceCategory;
    }

    public void setSubdeviceCategory(final SubdeviceCategory subdeviceCategory) {
        this.subdeviceCategory = subdeviceCategory;
    }

    public COMMAND_TYPE getCommandType() {
        return this.commandType;
    }

}
