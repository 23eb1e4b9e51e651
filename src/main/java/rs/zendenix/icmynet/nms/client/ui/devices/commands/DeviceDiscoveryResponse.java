package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * Outcome of a discovery on one device. The device node is set only when discovery reached the
 * device; the flags tell the tree whether the device may have moved to another group.
 */
public class DeviceDiscoveryResponse extends Response {
    private static final long serialVersionUID = 1L;

    // The discovered device with its subdevices, null on failure
    private DeviceNode deviceNode;

    // The discovered device was merged with another device already stored
    private boolean merged;

    // The vendor of the device changed
    private boolean vendorChanged;

    // The set of device types of the device changed
    private boolean typeChanged;

    // Report lines shown with the message
    private List<String> details = new ArrayList<String>();

    public DeviceDiscoveryResponse() {
    }

    /**
     * A failed response that carries the given message.
     */
    public DeviceDiscoveryResponse(String message) {
        setSuccess(false);
        setMessage(message);
    }

    public DeviceNode getDeviceNode() {
        return deviceNode;
    }

    public void setDeviceNode(DeviceNode deviceNode) {
        this.deviceNode = deviceNode;
    }

    public boolean isMerged() {
        return merged;
    }

    public void setMerged(boolean merged) {
        this.merged = merged;
    }

    public boolean isVendorChanged() {
        return vendorChanged;
    }

    public void setVendorChanged(boolean vendorChanged) {
        this.vendorChanged = vendorChanged;
    }

    public boolean isTypeChanged() {
        return typeChanged;
    }

    public void setTypeChanged(boolean typeChanged) {
        this.typeChanged = typeChanged;
    }

    /**
     * @return the report lines, never null
     */
    public List<String> getDetails() {
        return details;
    }

    public void setDetails(List<String> details) {
        this.details = details;
    }
}
