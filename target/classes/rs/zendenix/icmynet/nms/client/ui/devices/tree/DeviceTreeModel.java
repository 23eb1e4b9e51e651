package rs.zendenix.icmynet.nms.client.ui.devices.tree;

import rs.zendenix.icmynet.nms.client.ui.devices.tree.strategy.DeviceTreeModelStrategy;
import rs.zendenix.icmynet.view.commons.tree.common.TreeModel;
import rs.zendenix.icmynet.view.commons.tree.common.TreeModelHandler;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;

/**
 * Tree model whose child loading is handed to a strategy that can be swapped.
 */
public class DeviceTreeModel extends TreeModel {

    private DeviceTreeModelStrategy strategy;
    
    public DeviceTreeModel(TreeNodeInfo treeNodeInfo) {
        super(treeNodeInfo);
    }
    
    /**
     * Set strategy used for inner nodes loading. Strategies specialize for different grouping of
     * tree nodes (vendor, type, tag)
     * 
     * @param strategy
     */
    public void setStrategy(DeviceTreeModelStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public void loadChildInfos(TreeNodeInfo node, TreeModelHandler handler) {
        // setStrategy must be called before the first load, or strategy is null here.
        strategy.loadChildInfos(node, handler, eventBus);
    }
}
