/*
 * Adds no fields to Response, so a subdevice delete reports only what the base response carries.
 */
package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class DeviceSubdeviceDeleteResponse extends Response {
    private static final long serialVersionUID = 1L;

    public DeviceSubdeviceDeleteResponse() {
    }
}
