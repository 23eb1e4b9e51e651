package rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.tag;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Request whose reply type is fixed to GetDevicesForTagResponse by the Command type parameter.
 */
public class GetDevicesForTagCommand extends Command<GetDevicesForTagResponse>
{

    private static final long serialVersionUID = 1L;
    /**
     * Stays null until setTagId is called; nothing here checks it.
     */
    private Long tagId;

    public GetDevicesForTagCommand()
    {
    }

    public GetDevicesForTagCommand(SecureSession session)
    {
        super(session);
    }

    public Long getTagId()
    {
        return tagId;
    }

    public void setTagId(Long tagId)
    {
        this.tagId = tagId;
    }

}
