package rs.zendenix.icmynet.nms.client.ui.devices.commands.inventories;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * The inventory device as stored by an insert or update; null after a delete or a failure.
 */
public class InventoryDevicesSetResponse extends Response {

    private static final long serialVersionUID = 1L;

    private Device device;

    public InventoryDevicesSetResponse() {}

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
