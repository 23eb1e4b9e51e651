/*
 * Holds the device list the inventory request sends back; the setter and getter pass the same list
 * reference through.
 */
package rs.zendenix.icmynet.nms.client.ui.devices.commands.inventories;

import java.util.List;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * The devices of the inventory; null when the request failed.
 */
public class InventoryDevicesResponse extends Response {

    private static final long serialVersionUID = 1L;

    /**
     * Starts null because the constructor sets nothing, so an unfilled response reads as null
     * rather than empty.
     */
    private List<Device> deviceList;

    public InventoryDevicesResponse() {}

    public List<Device> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<Device> deviceList) {
        this.deviceList = deviceList;
    }
}
