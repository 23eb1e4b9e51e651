/*
 * Carries a device list back to the client through a plain setter and getter that hold the list as
 * given.
 */
package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import java.util.List;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * The devices on the network, each with its subdevices.
 */
public class GetDevicesResponse extends Response {
    private static final long serialVersionUID = 1L;

    /**
     * Null until setList is called, since the constructor sets nothing.
     */
    private List<Device> list;

    public GetDevicesResponse() {
    }

    public List<Device> getList() {
        return list;
    }

    public void setList(List<Device> list) {
        this.list = list;
    }
}
