package rs.zendenix.icmynet.nms.client.settings.tree;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.zendenix.icmynet.utility.CommonDisplayItem;

/**
 * Tree node for one device. Its subdevices are grouped by type node, and devices sort
 * case-insensitively by display name.
 */
public class DeviceNode implements CommonDisplayItem, Serializable, Comparable<DeviceNode> {
    private static final long serialVersionUID = 1L;
    private Long idDevice;
    private String name;
    private Map<SubdeviceTypeNode, List<SubdeviceNode>> subdevices;
    
    public DeviceNode() {
        subdevices = new HashMap<SubdeviceTypeNode, List<SubdeviceNode>>();
    }
    
    public DeviceNode(Long id, String name) {
        this.idDevice = id;
        this.name = name;
        subdevices = new HashMap<SubdeviceTypeNode, List<SubdeviceNode>>();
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
