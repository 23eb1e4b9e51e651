package rs.zendenix.icmynet.nms.client.ui.devices.tree;

import com.google.gwt.view.client.ProvidesKey;

import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.nms.client.settings.tree.SubdeviceNode;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;

/**
 * Key provider for TreeModel nodes. Create key of format
 * "&lt;Node Ident&gt;##&lt;Parent Node Ident&gt;##...&lt;Root Node Ident&gt;",
 * where a node ident is the device or subdevice id, or the node text otherwise.
 */
public class DeviceTreeKeyProvider implements ProvidesKey<TreeNodeInfo> {

    private static final String DELIMITER = "##";

    @Override
    public Object getKey(TreeNodeInfo item) {
        StringBuilder sb = new StringBuilder();
        sb.append(getNodeIdent(item));
        TreeNodeInfo parent = item.getParent();
        // Walks up to the root, so the node comes first and the root last. For example, device 42
        // under plain nodes "A" then root "B" gives "42##A##B".
        while(parent != null) {
            sb.append(DELIMITER).append(getNodeIdent(parent));
            parent = parent.getParent();
        }
        return sb.toString();
    }
    
    private String getNodeIdent(TreeNodeInfo item) {
        Object userObject = item.getUserObject();
        // Devices and subdevices are keyed by id, and other nodes by text. So a device and a
        // subdevice with equal ids get the same ident.
        if(userObject instanceof DeviceNode) {
            DeviceNode deviceNode = (DeviceNode)userObject;
            return String.valueOf(deviceNode.getIdDevice());
        } else if(userObject instanceof SubdeviceNode) {
            SubdeviceNode subdeviceNode = (SubdeviceNode)userObject;
            return String.valueOf(subdeviceNode.getIdSubdevice());
        } else {
            return item.getText();
        }
    }

}
