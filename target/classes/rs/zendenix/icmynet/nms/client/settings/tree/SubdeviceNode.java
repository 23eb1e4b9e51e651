package rs.zendenix.icmynet.nms.client.settings.tree;

import java.io.Serializable;

import rs.zendenix.icmynet.utility.CommonDisplayItem;

/**
 * Tree node for one subdevice. It is owned either by a device or by a parent subdevice.
 */
public class SubdeviceNode implements CommonDisplayItem, Serializable, Comparable<SubdeviceNode> {
    private static final long serialVersionUID = 1L;
    private Long idSubdevice;
    private String name, index;
    private DeviceNode device;
    private SubdeviceNode parentSubdevice;
    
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
            return 1;
        }
        // A subdevice with an index sorts before one without.
        if (o.index==null) { 
            return -1;
        }
        // Indexes compare as strings, not numbers, so "10" sorts before "9".
        return index.compareTo(o.index);
    }
}
