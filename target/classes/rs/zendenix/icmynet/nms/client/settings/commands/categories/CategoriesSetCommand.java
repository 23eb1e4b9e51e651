package rs.zendenix.icmynet.nms.client.settings.commands.categories;

import rs.zendenix.icmynet.model.typology.ResourceCategory;
import rs.zendenix.icmynet.model.typology.SubdeviceCategory;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

public class CategoriesSetCommand extends Command<CategoriesSetResponse> {

    private static final long serialVersionUID = 1L;

    public enum COMMAND_TYPE {
        INSERT_SC,
        UPDATE_SC,
        DELETE_SC,
        STORE_RC,
        DELETE_RC
    }

    /**
     * Has no setter. Only the two-argument constructor fills it, so an instance built with no
     * arguments carries null.
     */
    private COMMAND_TYPE commandType;
    /**
     * The two category fields are independent and either may be null. Nothing here ties either one
     * to the command type.
     */
    private SubdeviceCategory subdeviceCategory;
    private ResourceCategory resourceCategory;


    public CategoriesSetCommand() {
        super();

    }

    public CategoriesSetCommand(final SecureSession secureSession,
                             final COMMAND_TYPE commandType) {
        super(secureSession);

        // Every variant, the deletes included, is marked a write and logged at WARN.
        setActionType(ActionType.WRITE);
        setLogLevel(LogLevel.WARN);

        this.commandType = commandType;
    }

    public SubdeviceCategory getSubdeviceCategory() {
        return this.subdeviceCategory;
    }

    public void setSubdeviceCategory(final SubdeviceCategory subdeviceCategory) {
        this.subdeviceCategory = subdeviceCategory;
    }

    public ResourceCategory getResourceCategory() {
        return this.resourceCategory;
    }

    public void setResourceCategory(final ResourceCategory resourceCategory) {
        this.resourceCategory = resourceCategory;
    }

    public COMMAND_TYPE getCommandType() {
        return this.commandType;
    }

}
