/*
 * Groups the subdevices of one subdevice type so a device can show them under a single category
 * node. DeviceNode.addSubdeviceType stores the list object this node holds at that moment, so
 * later addSubdevice calls also appear in the device's map, but a list swapped in afterwards with
 * setSubdevices does not.
 */
package rs.zendenix.icmynet.nms.client.settings.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.utility.CommonDisplayItem;

public class SubdeviceTypeNode implements CommonDisplayItem, Serializable {
    private static final long serialVersionUID = 1L;
    private SubdeviceType subdeviceType;
    /**
     * Created here so a node built with the no-argument constructor can take addSubdevice calls at
     * once.
     */
    private List<SubdeviceNode> subdeviceList = new ArrayList<SubdeviceNode>();
    
    public SubdeviceTypeNode() {}
    
    public SubdeviceTypeNode(SubdeviceType subdeviceType) {
        this.subdeviceType = subdeviceType;
        this.subdeviceList = new ArrayList<SubdeviceNode>();
    }
    
    public void addSubdevice(SubdeviceNode subdevice) {
        subdeviceList.add(subdevice);
    }

    public SubdeviceType getSubdeviceType() {
        return subdeviceType;
    }

    public List<SubdeviceNode> getSubdeviceList() {
        return subdeviceList;
    }

    /**
     * The same live list as getSubdeviceList.
     */
    public List<SubdeviceNode> getSubdevices() {
        return subdeviceList;
    }

    /**
     * Replaces the list by reference.
     */
    public void setSubdevices(List<SubdeviceNode> subdevices) {
        // After this, a device that added this node earlier still holds the old list.
        this.subdeviceList = subdevices;
    }

    @Override
    public String getDisplayText() {
        // Needs subdeviceType and its category to be set; neither is set by the no-argument
        // constructor.
        return subdeviceType.getSubdeviceCategory().getName();
    }
    
    public String getDisplayIconSafeUri() {
        return null;
    }
}
