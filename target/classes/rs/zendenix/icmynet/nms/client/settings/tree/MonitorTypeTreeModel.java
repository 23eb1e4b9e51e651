package rs.zendenix.icmynet.nms.client.settings.tree;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetMonitorTypesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetMonitorTypesResponse;
import rs.zendenix.icmynet.nms.client.ui.resource.tree.NmsTreeImageBundle;
import rs.zendenix.icmynet.view.commons.tree.common.TreeModel;
import rs.zendenix.icmynet.view.commons.tree.common.TreeModelHandler;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

/**
 * Tree model that loads monitor types for the given device types and subdevice type, filtered by
 * enabled state and an exclusion list.
 */
public class MonitorTypeTreeModel extends TreeModel {

    private List<DeviceType> deviceTypes;
    private SubdeviceType subdeviceType;
    /**
     * Null means nothing is excluded.
     */
    private List<MonitorType> monitorTypesToExclude = null;
    /**
     * Both flags default to true, so enabled and disabled types are both shown. With both false,
     * no type is shown.
     */
    private boolean selectEnabledMonitorTypes = true;
    private boolean selectDisabledMonitorTypes = true;

    public MonitorTypeTreeModel() {

    }

    public MonitorTypeTreeModel(TreeNodeInfo treeNodeInfo, List<DeviceType> deviceTypes, SubdeviceType subdeviceType) {
        super(treeNodeInfo);
        this.deviceTypes = deviceTypes;
        this.subdeviceType = subdeviceType;
    }

    public void setSelectEnabledMonitorTypes(boolean selectEnabledMonitorTypes) {
        this.selectEnabledMonitorTypes = selectEnabledMonitorTypes;
    }

    public void setSelectDisabledMonitorTypes(boolean selectDisabledMonitorTypes) {
        this.selectDisabledMonitorTypes = selectDisabledMonitorTypes;
    }

    public void setMonitorTypesToExclude(List<MonitorType> monitorTypesToExclude) {
        this.monitorTypesToExclude = monitorTypesToExclude;
    }

    @Override
    public void loadChildInfos(final TreeNodeInfo node, final TreeModelHandler handler) {

        // With the no-argument constructor, the device types and subdevice type stay null and are
        // sent as null.
        GetMonitorTypesCommand cmd = new GetMonitorTypesCommand(Framework.getSession("nms"));
        cmd.setDeviceTypes(deviceTypes);
        cmd.setSubdeviceType(subdeviceType);
        Framework.execute(cmd, new ServiceResponse<GetMonitorTypesResponse>() {
            @Override
            public void onResponse(GetMonitorTypesResponse result) {
                ArrayList<TreeNodeInfo> list = new ArrayList<TreeNodeInfo>();

                for (MonitorType monitorTypes : result.getMonitorTypeList()) {
                    if (isMonitorTypeEnabled(monitorTypes)) {
                        TreeNodeInfo monitorNodeInfo = new TreeNodeInfo(monitorTypes, true,
                                NmsTreeImageBundle.instance.monitor());
                        // A null system flag leaves the node unhighlighted.
                        if (Boolean.TRUE.equals(monitorTypes.getIndSystem()))
                            monitorNodeInfo.setHighlight(true);
                        monitorNodeInfo.setTooltip(monitorTypes.getDescription());
                        list.add(monitorNodeInfo);
                    }
                }
                handler.onResponse(node, list);
            }
        });

    }

    /**
     * Keeps a type when its enabled state is selected and it is not in the exclusion list. The
     * list is matched with contains, so it depends on MonitorType equality. Example: only the
     * enabled flag set, one enabled type excluded: every other enabled type is shown.
     */
    private boolean isMonitorTypeEnabled(MonitorType monitorType) {
        return ((selectEnabledMonitorTypes && monitorType.getEnabled()) || (selectDisabledMonitorTypes && !monitorType
                .getEnabled()))
                && (monitorTypesToExclude == null || !monitorTypesToExclude.contains(monitorType));
    }
}
