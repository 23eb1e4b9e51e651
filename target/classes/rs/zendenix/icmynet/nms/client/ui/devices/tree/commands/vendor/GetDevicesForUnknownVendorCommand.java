package rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.vendor;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Carries no vendor id, unlike GetDevicesForVendorCommand; the reply is a plain device list.
 */
public class GetDevicesForUnknownVendorCommand extends
        Command<GetDevicesForUnknownVendorResponse>
{

    private static final long serialVersionUID = 1L;

    public GetDevicesForUnknownVendorCommand()
    {
    }

    public GetDevicesForUnknownVendorCommand(SecureSession session)
    {
        super(session);
    }

}
