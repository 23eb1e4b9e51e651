package rs.zendenix.icmynet.nms.client.settings.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rs.zendenix.icmynet.common.address.IPAddress;
import rs.zendenix.icmynet.utility.CommonDisplayItem;

/**
 * Tree node for one device, used by the settings trees and the device tree. Its subdevices are
 * grouped by type node, in the order the groups were added, and devices sort case-insensitively
 * by display name.
 */
public class DeviceNode implements CommonDisplayItem, Serializable, Comparable<DeviceNode> {
    private static final long serialVersionUID = 1L;
    private Long idDevice;
    private String name;
    private String description;
    private IPAddress ipAddress;
    /**
     * True when one of the device's types exports flows. Such a device and its flow interfaces
     * cannot be deleted from the tree.
     */
    private Boolean isDeviceTypeExporter = Boolean.FALSE;
    private Map<SubdeviceTypeNode, List<SubdeviceNode>> subdevices;
    
    public DeviceNode() {
        subdevices = new LinkedHashMap<SubdeviceTypeNode, List<SubdeviceNode>>();
    }
    
    public DeviceNode(Long id, String name) {
        this.idDevice = id;
        this.name = name;
        subdevices = new LinkedHashMap<SubdeviceTypeNode, List<SubdeviceNode>>();
    }

    public DeviceNode(Long id, String name, boolean isDeviceTypeExporter, IPAddress ipAddress, String description) {
        this(id, name);
        this.isDeviceTypeExporter = Boolean.valueOf(isDeviceTypeExporter);
        this.ipAddress = ipAddress;
        this.description = description;
    }

    public Long getIdDevice() {
        return idDevice;
    }

    public void setIdDevice(Long idDevice) {
        this.idDevice = idDevice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public IPAddress getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(IPAddress ipAddress) {
        this.ipAddress = ipAddress;
    }

    public Boolean getIsDeviceTypeExporter() {
        return isDeviceTypeExporter;
    }

    public void setIsDeviceTypeExporter(Boolean isDeviceTypeExporter) {
        this.isDeviceTypeExporter = isDeviceTypeExporter;
    }

    /**
     * Adds a group of subdevices; its list is the one the type node holds at this call.
     */
    public void addSubdeviceType(SubdeviceTypeNode subdeviceType) {
        subdevices.put(subdeviceType, subdeviceType.getSubdeviceList());
    }

    /**
     * The subdevice groups in the order they were added. The list is a copy; add groups with
     * addSubdeviceType.
     */
    public List<SubdeviceTypeNode> getSubdeviceTypes() {
        return new ArrayList<SubdeviceTypeNode>(subdevices.keySet());
    }

    /**
     * Returns null when no list is stored for this type. Type nodes do not override equals or
     * hashCode, so only the same instance matches.
     */
    public List<SubdeviceNode> getSubdevices(SubdeviceTypeNode type) {
        return subdevices.get(type);
    }
    
    /**
     * Returns the live map, so caller changes alter this node.
     */
    public Map<SubdeviceTypeNode, List<SubdeviceNode>> getSubdevices() {
        return subdevices;
    }
    
    public void setSubdevices(Map<SubdeviceTypeNode, List<SubdeviceNode>> subdevices) {
        this.subdevices = subdevices;
    }

    @Override
    public String getDisplayText() {
        return name;
    }

    public String getDisplayIconSafeUri() {
        return null;
    }

    @Override
    public int compareTo(DeviceNode o) {
        // A null argument sorts after this node.
        if (o==null) {
            return -1;
        }
        // Lower-casing makes "ABC" and "abc" compare equal and puts "router" before "Switch".
        return getDisplayText().toLowerCase().compareTo(o.getDisplayText().toLowerCase());
    }
}
