package rs.zendenix.icmynet.nms.client.settings.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import rs.zendenix.icmynet.utility.CommonDisplayItem;

/**
 * Tree node for one subdevice, used by the settings trees and the device tree. It is owned either
 * by a device or by a parent subdevice, and may hold child subdevices.
 */
public class SubdeviceNode implements CommonDisplayItem, Serializable, Comparable<SubdeviceNode> {
    private static final long serialVersionUID = 1L;
    private Long idSubdevice;
    private String name, index;
    private DeviceNode device;
    private SubdeviceNode parentSubdevice;
    private String description;
    /**
     * The subdevice's addresses joined by ", ", or null when it has none.
     */
    private String ipAddress;
    private Boolean netflowInterface = Boolean.FALSE;
    /**
     * Name of the device the subdevice belongs to, shown before the subdevice name in search
     * results.
     */
    private String parentName;
    private List<SubdeviceNode> children = new ArrayList<SubdeviceNode>();
    
    public SubdeviceNode() {}
    
    public SubdeviceNode(Long id, String index, String name) {
        this.idSubdevice = id;
        this.index = index;
        this.name = name;
    }

    public Long getIdSubdevice() {
        return idSubdevice;
    }

    public void setIdSubdevice(Long idSubdevice) {
        this.idSubdevice = idSubdevice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    @Override
    public String getDisplayText() {
        return name;
    }

    public String getDisplayIconSafeUri() {
        return null;
    }

    public DeviceNode getDeviceNode() {
        return device;
    }
    
    public void setDeviceNode(DeviceNode dn) {
        this.device = dn;
    }

    public CommonDisplayItem getOwner() {
        // When both are set the device wins. When neither is set this returns null.
        return device != null ? device : parentSubdevice;
    }
    
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * Takes the addresses (the keys of the subdevice's address map) joined by ", ", or null when
     * the map is null or empty.
     */
    public void setIpAddressFromIpAddressSet(Map<String, Date> ipAddressMap) {
        if (ipAddressMap == null || ipAddressMap.isEmpty()) {
            this.ipAddress = null;
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String address : ipAddressMap.keySet()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(address);
        }
        this.ipAddress = sb.toString();
    }

    /**
     * False when unknown.
     */
    public Boolean getNetflowInterface() {
        return netflowInterface != null && netflowInterface.booleanValue();
    }

    public void setNetflowInterface(Boolean netflowInterface) {
        this.netflowInterface = netflowInterface;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    /**
     * Returns the live list of child subdevices.
     */
    public List<SubdeviceNode> getChildren() {
        return children;
    }

    public void setChildren(List<SubdeviceNode> children) {
        this.children = children;
    }

    public SubdeviceNode getParentSubdevice() {
        return parentSubdevice;
    }
    
    public void setParentSubdevice(SubdeviceNode parentSubdevice) {
        this.parentSubdevice = parentSubdevice;
    }

    @Override
    public int compareTo(SubdeviceNode o) {
        // no index - last
        if (index==null) {
            return o.index==null ? 0 : 1;
        }
        // A subdevice with an index sorts before one without.
        if (o.index==null) { 
            return -1;
        }
        // Indexes compare as strings, not numbers, so "10" sorts before "9".
        return index.compareTo(o.index);
    }
}
