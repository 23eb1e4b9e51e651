package rs.zendenix.icmynet.nms.server.content.overview.table;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.helper.EmHolder;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.Resource;
import rs.zendenix.icmynet.model.device.ResourceComposite;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.nms.shared.content.overview.table.MonitorOverviewData;
import rs.zendenix.icmynet.nms.shared.content.overview.table.ResourceOverviewData;

/**
 * Factory class for Monitor OverviewData class
 *
 */
public class MonitorOverviewDataFactory extends EmHolder {

    /**
     * A new factory is built on each call; nothing is cached between calls.
     */
    public static MonitorOverviewDataFactory get(EntityManager em) {
        return new MonitorOverviewDataFactory(em);
    }

    public MonitorOverviewDataFactory(EntityManager em) {
        super(em);
    }

    /**
     * Output order follows the input order. A null list, or a null element, throws
     * NullPointerException.
     */
    public final List<MonitorOverviewData> from(List<Monitor> monitors) {

        return monitors.stream().map(this::from).collect(Collectors.toList());
    }

    /**
     * The result is cast back, so removeProxiesFor must return a MonitorOverviewData when given
     * one.
     */
    public final MonitorOverviewData from(Monitor monitor) {
        Objects.requireNonNull(monitor, "Monitor should not be null");
        return (MonitorOverviewData) JpaUtils.removeProxiesFor(transformMonitorToElement(monitor));
    }

    /**
     * Method to transform Monitor to MonitorOverviewData
     *
     * @param monitor
     * @return monitorData
     */
    private MonitorOverviewData transformMonitorToElement(Monitor monitor) {
        // The monitor type must be non-null, since its name and id are read before any check.
        MonitorType monitorType = monitor.getMonitorType();
        MonitorOverviewData monitorData = new MonitorOverviewData();
        monitorData.setName(monitorType.getName());
        monitorData.setEnabled(monitor.getEnabled());
        monitorData.setMonitorTypeId(monitorType.getId());

        //check that sub-device exist
        if (monitor.getSubdevice() != null && monitor.getSubdevice().getId() != null) {
            monitorData.setIdSubdevice(monitor.getSubdevice().getId());
        }

        //check that ordering exist
        if (monitorType != null && monitorType.getOrdering() != null) {
            monitorData.setOrdering(monitorType.getOrdering());
        }

        // Resources and resource composites end up together in this one list, resources first.
        List<ResourceOverviewData> overviewData = new ArrayList<>();

        //transform the Resources from Monitor to ResourceOverviewData
        for (Resource resource : monitor.getResources()) {
            ResourceOverviewData data = new ResourceOverviewData();
            data.setName(resource.getName());
            data.setUnit(resource.getTypeUnit());

            // A resource with a null value is left out of the list entirely, not added with an
            // empty value.
            if (resource.getValue() != null) {
                try {
                    // A value is shown only if it changed within the last period seconds. For
                    // example, with a 60 s period, a value changed 90 s ago is sent as null, but
                    // its row is still listed.
                    Instant startResourceTime = Instant.now()
                            .minusSeconds(monitor.getMonitorType().getPeriod().intValue());

                    if (Date.from(startResourceTime).before(resource.getDateLastChange())) {
                        data.setValue(resource.getDisplayValue());
                    } else {
                        data.setValue(null);
                    }
                } catch (NumberFormatException ex) {
                    data.setValue(null);
                }
                overviewData.add(data);
            }
        }

        //transform the ResourceComposites from Monitor to ResourceOverviewData
        for (ResourceComposite resourceComposite : monitor.getResourceComposites()) {
            ResourceOverviewData data = new ResourceOverviewData();
            data.setName(resourceComposite.getName());
            data.setUnit(resourceComposite.getTypeUnit());

            // Composites have no freshness check; any non-null value is shown whatever its age.
            if (resourceComposite.getValue() != null) {
                try {
                    data.setValue(resourceComposite.getDisplayValue());
                } catch (NumberFormatException ex) {
                    data.setValue(null);
                }
                overviewData.add(data);
            }
        }

        monitorData.setResources(overviewData);
        return monitorData;
    }
}
