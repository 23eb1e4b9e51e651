/*
 * Builds summary indicator rows (name, unit, average, maximum, minimum and last value) for a
 * monitor's resources over a time window. The monitor-level entry point sorts the monitor's
 * resource and composite lists by their type ordering, then turns at most two visible entries into
 * rows, composites first. Each row comes from a private transform that opens a MonitorLoadManager
 * for the monitor and window and queries the four statistics. The public per-item methods pass
 * that result through JpaUtils.removeProxiesFor. Errors are logged rather than thrown, so callers
 * get partially filled rows or a short list instead of an exception.
 */
package rs.zendenix.icmynet.nms.server.monitors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.helper.EmHolder;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.nms.MonitorLoadManager;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.Resource;
import rs.zendenix.icmynet.model.device.ResourceComposite;
import rs.zendenix.icmynet.nms.shared.content.overview.indicators.ResourceIndicatorsData;

public class ResourceIndicatorsDataFactory extends EmHolder {

    private static Logger logger = LogManager.getLogger(ResourceIndicatorsDataFactory.class);

    /**
     * Returns a new factory on every call; nothing is cached.
     */
    public static ResourceIndicatorsDataFactory get(EntityManager em) {
        return new ResourceIndicatorsDataFactory(em);
    }

    public ResourceIndicatorsDataFactory(EntityManager em) {
        super(em);
    }

    public final List<ResourceIndicatorsData> from(Monitor monitor, Date start, Date end) {
        // Shared by both loops, so the two-item limit covers composites and plain resources
        // together.
        int resourceNum = 0;
        List<ResourceIndicatorsData> resources = new ArrayList<ResourceIndicatorsData>();

        try {
            // Sorts in place, which changes the order of the monitor's own lists.
            sortMonitorResources(monitor);
            for (ResourceComposite resourceComposite : monitor.getResourceComposites()) {
                if (resourceComposite.isHidden()) continue;
                // The check runs before adding, so collection stops once two items are in.
                // Example: one hidden and two visible composites plus three resources yields the
                // two visible composites and no resources, whereas a single visible composite
                // yields it plus the first visible resource.
                if (resourceNum > 1) break;
                resources.add(from(resourceComposite, monitor, start, end));
                resourceNum++;
            }

            for (Resource resource : monitor.getResources()) {
                if (resource.isHidden()) continue;
                if (resourceNum > 1) break;
                resources.add(from(resource, monitor, start, end));
                resourceNum++;
            }
        } catch (Exception e) {
            // Any exception, including one from a null list, ends collection; rows added before it
            // are still returned.
            logger.error("Error", e);
        }


        return resources;
    }

    public final ResourceIndicatorsData from(Resource resource, Monitor
            monitor, Date start, Date end) {
        // Throws NullPointerException with this message before any query runs.
        Objects.requireNonNull(resource, "Resource should not be null");

        // The transform never returns null, so even a failed lookup produces a row object.
        return (ResourceIndicatorsData) JpaUtils.removeProxiesFor(
                transformResourceToElement(resource, monitor, start, end));

    }

    public final ResourceIndicatorsData from(ResourceComposite resourceComposite,
                                             Monitor monitor, Date start, Date end) {
        Objects.requireNonNull(resourceComposite, "Resource should not be null");

        return (ResourceIndicatorsData) JpaUtils.removeProxiesFor(
                transformResourceCompositeToElement(resourceComposite, monitor, start, end));

    }

    private ResourceIndicatorsData transformResourceToElement(Resource resource,
                                                              Monitor monitor, Date start, Date end) {

        // A new load manager per row, so each row issues its own four queries for this monitor and
        // window.
        MonitorLoadManager loadManager = new MonitorLoadManager(monitor.getId(), start, end, 40);
        loadManager.setEm(em);
        ResourceIndicatorsData resourceData = new ResourceIndicatorsData();
        try {
            String name = resource.getTypeName();
            // Name and unit are set only when present, otherwise the data object keeps its
            // defaults.
            if (name != null) {
                resourceData.setName(name);
            }
            String unit = resource.getTypeUnit();
            if (unit != null) {
                resourceData.setUnit(unit);
            }

            Double avgValue = loadManager.getAvgForResource(resource.getId());
            Double maxValue = loadManager.getMaxForResource(resource.getId());
            Double minValue = loadManager.getMinForResource(resource.getId());
            Double lastValue = loadManager.getLastForResource(resource.getId());

            // Values are set only after all four lookups succeed, so a failing query leaves every
            // value unset while the name and unit set above remain.
            resourceData.setAvgValue(avgValue);
            resourceData.setMaxValue(maxValue);
            resourceData.setMinValue(minValue);
            resourceData.setLastValue(lastValue);

        } catch (Exception e) {
            logger.error("Error", e);
        }

        return resourceData;
    }

    private ResourceIndicatorsData transformResourceCompositeToElement(ResourceComposite resourceComposite,
                                                                       Monitor monitor, Date start, Date end) {

        MonitorLoadManager loadManager = new MonitorLoadManager(monitor.getId(), start, end, 40);
        loadManager.setEm(em);

        ResourceIndicatorsData resourceData = new ResourceIndicatorsData();
        try {
            Double avgValue = loadManager.getAvgForResourceComposite(resourceComposite.getId());
            Double maxValue = loadManager.getMaxForResourceComposite(resourceComposite.getId());
            Double minValue = loadManager.getMinForResourceComposite(resourceComposite.getId());
            Double lastValue = loadManager.getLastForResourceComposite(resourceComposite.getId());

            // Here the values come before the unit and name, so a failing query also leaves the
            // row without a unit or name, the reverse of the plain-resource variant.
            resourceData.setAvgValue(avgValue);
            resourceData.setMaxValue(maxValue);
            resourceData.setMinValue(minValue);
            resourceData.setLastValue(lastValue);

            String unit = resourceComposite.getTypeUnit();
            if (unit != null) {
                resourceData.setUnit(unit);
            }
            String name = resourceComposite.getTypeName();
            if (name != null) {
                resourceData.setName(name);
            }

        } catch (Exception e) {
            logger.error("Error", e);
        }

        return resourceData;
    }

    /**
     * Orders both lists ascending by their type's ordering value; Collections.sort is stable.
     */
    private void sortMonitorResources(Monitor monitor) {
        if (monitor.getResources() != null) {
            Collections.sort(monitor.getResources(), new Comparator<Resource>() {
                @Override
                public int compare(Resource o1, Resource o2) {
                    // When either ordering is null the pair compares as equal; a null resource
                    // type throws here, which the caller's catch absorbs.
                    if (o1.getResourceType().getOrdering() != null && o2.getResourceType().getOrdering() != null)
                        return o1.getResourceType().getOrdering().compareTo(o2.getResourceType().getOrdering());
                    else return 0;
                }
            });
        }

        if (monitor.getResourceComposites() != null) {
            Collections.sort(monitor.getResourceComposites(), new Comparator<ResourceComposite>() {
                @Override
                public int compare(ResourceComposite o1, ResourceComposite o2) {
                    // Same rule for composites, using the composite type's ordering.
                    if (o1.getResourceCompositeType().getOrdering() != null && o2.getResourceCompositeType().getOrdering() != null)
                        return o1.getResourceCompositeType().getOrdering().compareTo(o2.getResourceCompositeType().getOrdering());
                    else return 0;
                }
            });
        }
    }

}
