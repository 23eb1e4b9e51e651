package rs.zendenix.icmynet.nms.server.devices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.TypeUtils;
import rs.zendenix.icmynet.manager.device.DeviceManager;
import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.manager.device.MonitorManagerImpl;
import rs.zendenix.icmynet.manager.device.TypeManager;
import rs.zendenix.icmynet.manager.device.TypeManagerImpl;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.GetSubdeviceViewCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.GetSubdeviceViewResponse;
import rs.zendenix.icmynet.nms.server.content.overview.table.MonitorOverviewDataFactory;
import rs.zendenix.icmynet.nms.shared.content.overview.table.MonitorOverviewData;
import rs.zendenix.icmynet.nms.shared.devices.SubdeviceView;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

/**
 * Server handler for finding Subdevice objects for given device or root subdevice id
 * 
 */
public class GetSubdevicesViewHandler implements CommandHandler<GetSubdeviceViewCommand, GetSubdeviceViewResponse> {

    public Class<GetSubdeviceViewCommand> getCommandClass() {
        return GetSubdeviceViewCommand.class;
    }

    @Override
    public GetSubdeviceViewResponse handle(GetSubdeviceViewCommand command) {
        GetSubdeviceViewResponse response = new GetSubdeviceViewResponse();
        response.setSuccess(false);

        EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
        try {
            DeviceManager deviceManager = new DeviceManagerImpl();
            deviceManager.setEm(em);

            String idDeviceTypeInList = "";
            List<Subdevice> subdevices = null;
            if (command.getDevice() != null) {
                subdevices = deviceManager.findSubdevicesForDeviceWithoutParentAndSubdeviceCategory(
                        command.getDevice(), command.getSubdeviceType() != null ? (command.getSubdeviceType().getSubdeviceCategory()) : null);

                if (command.getDevice().getDeviceTypes() != null && !command.getDevice().getDeviceTypes().isEmpty()) {
                    for (DeviceType deviceType : command.getDevice().getDeviceTypes()) {
                        idDeviceTypeInList += deviceType.getId() + ",";
                    }
                }

                if (!idDeviceTypeInList.isEmpty()) {
                    idDeviceTypeInList = idDeviceTypeInList.substring(0, idDeviceTypeInList.length() - 1);
                }
            } else if (command.getSubdevice() != null) {
                subdevices = deviceManager.findSubdevicesForSubdevice(command.getSubdevice());
            }

            for (Subdevice subdevice : subdevices) {
                if (TypeUtils.interfaceSubdeviceType.equals(subdevice.getSubdeviceType())) {
                    subdevice.getIpAddressStringMap();
                }
            }

            MonitorManagerImpl monMngr = new MonitorManagerImpl();
            monMngr.setEm(em);
            for (Subdevice s : subdevices) {
                s.getMonitors();
                s.getSubdeviceType().getMonitorTypes();
            }

            List<SubdeviceView> subdeviceViewList = getSubdeviceViewList(JpaUtils.removeProxiesFor(subdevices));

            Collections.sort(subdeviceViewList, new Comparator<SubdeviceView>() {

                @Override
                public int compare(SubdeviceView o1, SubdeviceView o2) {
                    int compare = o1.getSubdeviceType().getDeviceType().getParentBreadcrumb()
                            .compareToIgnoreCase(o2.getSubdeviceType().getDeviceType().getParentBreadcrumb());

                    if (compare == 0 && (o1.getSubdeviceType().getOrdering() != null) && (o2.getSubdeviceType().getOrdering() != null)) {
                        return o1.getSubdeviceType().getOrdering().compareTo(o2.getSubdeviceType().getOrdering());
                    }
                    return compare;
                }
            });

            // process each row for resource category list and monitor types
            TypeManager typeManager = new TypeManagerImpl();
            typeManager.setEm(em);
            for (SubdeviceView subdeviceView : subdeviceViewList) {
                if (command.getDevice() != null) {
                    subdeviceView.setResourceCategoryList(JpaUtils.removeProxiesFor(typeManager
                            .findResourceCategoriesForParentSubdeviceCategories(subdeviceView.getSubdeviceType().getSubdeviceCategory()
                                    .getId(), idDeviceTypeInList)));
                    subdeviceView.setMonitorTypes(JpaUtils.removeProxiesFor(getMonitorTypes(subdeviceView)));
                    subdeviceView.setMonitors(getMonitorsForSubdeviceView(subdeviceView, em));
                } else {
                    subdeviceView.setResourceCategoryList(JpaUtils.removeProxiesFor(typeManager
                            .findResourceCategoriesForSubdeviceCategoryHavingResourceType(subdeviceView.getSubdeviceType().getSubdeviceCategory())));
                }
            }

            response.setList(subdeviceViewList);
            response.setSuccess(true);
        } finally {
            em.close();
        }

        return response;
    }

    private List<SubdeviceView> getSubdeviceViewList(List<Subdevice> subdeviceList) {
        List<SubdeviceView> subdeviceViewList = new ArrayList<SubdeviceView>();

        for (Subdevice subdevice : subdeviceList) {
            SubdeviceView subdeviceViewFounded = null;
            for (SubdeviceView subdeviceView : subdeviceViewList) {
                if (subdeviceView.getSubdeviceType().equals(subdevice.getSubdeviceType())) {
                    subdeviceViewFounded = subdeviceView;
                    break;
                }
            }
            if (subdeviceViewFounded != null) {
                subdeviceViewFounded.getSubdeviceList().add(subdevice);
            } else {
                subdeviceViewList.add(new SubdeviceView(subdevice.getSubdeviceType(), subdevice));
            }
        }

        return subdeviceViewList;
    }

    private List<MonitorType> getMonitorTypes(SubdeviceView subdeviceView) {
        List<MonitorType> highlightedTypes = new ArrayList<MonitorType>();
        for (MonitorType monitorType : subdeviceView.getMonitorTypes()) {
            if (monitorType.isHighlighted()) {
                highlightedTypes.add(monitorType);
            }
        }

        return highlightedTypes;
    }

    private List<MonitorOverviewData> getMonitorsForSubdeviceView(SubdeviceView subdeviceView, EntityManager em) {
        List<MonitorOverviewData> allMonitors = new ArrayList<MonitorOverviewData>();
        for (Subdevice subdevice : subdeviceView.getSubdeviceList()) {
            allMonitors.addAll(MonitorOverviewDataFactory.get(em).from(subdevice.getMonitors()));
        }

        return allMonitors;
    }
}
