/*
 * Carries the reply to the device-with-subdevices request as one device node, held in a single
 * field that the plain accessor pair writes and reads.
 */
package rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.device;

import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * 
 * Response to command {@link GetDeviceWithSubdevicesCommand}
 * 
 * 
 */
public class GetDeviceWithSubdevicesResponse extends Response {

    private static final long serialVersionUID = 1L;

    private DeviceNode device;

    public DeviceNode getDevice() {
        return device;
    }

    public void setDevice(DeviceNode device) {
        this.device = device;
    }
}
