package rs.zendenix.icmynet.nms.server.groups.dataloader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.device.MonitorGroupManager;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.MonitorGroup;
import rs.zendenix.icmynet.model.nms.params.MonitorSmartRequest;
import rs.zendenix.icmynet.nms.server.monitors.ResourceIndicatorsDataFactory;
import rs.zendenix.icmynet.nms.shared.content.overview.indicators.ResourceIndicatorsData;
import rs.zendenix.icmynet.nms.shared.monitors.IndicatorDataFormatter;
import rs.zendenix.icmynet.nms.shared.monitors.data.SingleCardData;

/**
 * Builds one MonitorSmartRequest for each monitor in a group, filled with summaries of that
 * monitor's first two resource indicators. The EntityManager opened here is owned by this loader
 * and stays open until closeManagerConnection is called.
 */
public class MonitorGroupDataLoader {

    private Long monitorGroupId;
    private Date from;
    private Date to;
    private String groupName;
    private EntityManager em;

    public MonitorGroupDataLoader(Long monitorGroupId, Date from, Date to) {
        this.monitorGroupId = monitorGroupId;
        this.from = from;
        this.to = to;
        EntityManagerFactory emf = EntityManagerProvider.empInstance.getEmf();
        // The EntityManager is created once and reused by every load call. Call load before
        // closeManagerConnection.
        em = emf.createEntityManager();
    }

    /**
     * Must run after the last load, because the formatters and factories use this EntityManager.
     */
    public void closeManagerConnection(){
        em.close();
    }

    /**
     * Returns an empty list when no group has this id, and then leaves groupName as it was.
     * groupName is only set as a side effect of this call, so read it after load.
     */
    public List<MonitorSmartRequest> load() {
        MonitorGroupManager monitorGroupManager = new MonitorGroupManager();
        monitorGroupManager.setEm(em);

        List<MonitorSmartRequest> monitorData = new ArrayList<>();

        Optional<MonitorGroup> monitorGroupResult = monitorGroupManager.findMonitorGroupById(monitorGroupId);

        if (monitorGroupResult.isPresent()) {
            MonitorGroup monitorGroup = monitorGroupResult.get();
            groupName = monitorGroup.getName();
            List<Monitor> monitorsInGroup = monitorGroupManager.findMonitorsForGroup(monitorGroup);

            for (Monitor monitor : monitorsInGroup) {
                monitorData.add(createMonitorSmartRequest(monitor));
            }
        }
        return monitorData;
    }

    private MonitorSmartRequest createMonitorSmartRequest(Monitor monitor) {
        MonitorSmartRequest monitorSmartRequest = new MonitorSmartRequest();
        monitorSmartRequest.setMonitorName(monitor.getMonitorType().getName());
        monitorSmartRequest.setMonitorId(monitor.getId());
        monitorSmartRequest.setTimeframeFrom(from);
        monitorSmartRequest.setTimeframeTo(to);

        // Only resources at index 0 and 1 are used. Any further resources are fetched but ignored.
        List<ResourceIndicatorsData> resources = ResourceIndicatorsDataFactory.get(em).from(monitor, from, to);

        // If formatting fails, the stack trace is printed and the request is still returned. It
        // keeps the fields set before the failure, possibly including indicator one.
        try {
            IndicatorDataFormatter formatter = new IndicatorDataFormatter();

            // With no resources, every indicator field keeps its default.
            if (resources.size() > 0) {
                ResourceIndicatorsData firstResource = resources.get(0);

                SingleCardData data = formatter.formatToSingleCardData(firstResource);

                monitorSmartRequest.setIndicatorOneAvg(data.getAvg());
                monitorSmartRequest.setIndicatorOneLast(data.getLast());
                monitorSmartRequest.setIndicatorOneMin(data.getMin());
                monitorSmartRequest.setIndicatorOneMax(data.getMax());
                monitorSmartRequest.setIndicatorOneTitle(firstResource.getName());
            }

            if (resources.size() > 1) {
                ResourceIndicatorsData secondResource = resources.get(1);
                SingleCardData data = formatter.formatToSingleCardData(secondResource);

                monitorSmartRequest.setIndicatorTwoAvg(data.getAvg());
                monitorSmartRequest.setIndicatorTwoLast(data.getLast());
                monitorSmartRequest.setIndicatorTwoMin(data.getMin());
                monitorSmartRequest.setIndicatorTwoMax(data.getMax());
                monitorSmartRequest.setIndicatorTwoTitle(secondResource.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return monitorSmartRequest;
    }

    public Long getMonitorGroupId() {
        return monitorGroupId;
    }

    public void setMonitorGroupId(Long monitorGroupId) {
        this.monitorGroupId = monitorGroupId;
    }

    public Date getTo() {
        return to;
    }

    public void setTo(Date to) {
        this.to = to;
    }

    public Date getFrom() {
        return from;
    }

    public void setFrom(Date from) {
        this.from = from;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
