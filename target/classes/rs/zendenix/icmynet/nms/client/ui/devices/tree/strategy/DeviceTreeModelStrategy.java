package rs.zendenix.icmynet.nms.client.ui.devices.tree.strategy;

import com.google.gwt.event.shared.EventBus;

import rs.zendenix.icmynet.nms.client.ui.devices.tree.NMSTreeGrouping;
import rs.zendenix.icmynet.view.commons.tree.common.TreeModelHandler;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;

/**
 * Chooses how the device tree groups nodes. Each strategy loads the children of one expanded node
 * and passes them to the handler.
 */
public abstract class DeviceTreeModelStrategy {

    public abstract void loadChildInfos(TreeNodeInfo node, TreeModelHandler handler, EventBus eventBus);

    /**
     * A null grouping type throws NullPointerException at the switch. An enum constant with no
     * case here throws IllegalArgumentException.
     */
    public static DeviceTreeModelStrategy instatiate(NMSTreeGrouping groupingType) {

        switch (groupingType) {
            case VENDOR:
                return new DeviceTreeModelVendorStrategy();
            case TYPE:
                return new DeviceTreeModelTypeStrategy();
            case TAG:
                return new DeviceTreeModelTagStrategy();
            default:
                throw new IllegalArgumentException("Unsupported grouping type: " + groupingType.name());
        }
    }
}
