/*
 * Executes script monitors on a background thread and writes the results back onto the same
 * monitor objects. call groups the monitors by device and by subdevice and submits one job per
 * grouped monitor to a large shared thread pool. It then waits on a latch until the jobs finish
 * and passes each job's parsed output to updateMonitorAndResource. That method sets resource
 * values, monitor state, execution time and composite values. The four grouping maps are filled
 * only in call and read only in updateMonitorAndResource, and they are never cleared. Callers read
 * the monitors and the run duration through getResult once the thread ends.
 */
package rs.zendenix.icmynet.nms.server.monitors;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.single.ScriptMonitorsForDeviceJob;
import rs.zendenix.icmynet.jobs.server.concurrent.ExecutorFactory;
import rs.zendenix.icmynet.jobs.server.utility.ScriptMonitorResponseParser;
import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.Resource;
import rs.zendenix.icmynet.model.device.ResourceCommon;
import rs.zendenix.icmynet.model.device.ResourceComposite;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.expression.provider.AbstractExpressionValueProvider;
import rs.zendenix.icmynet.model.expression.provider.NmsResourceExpressionValueProvider;
import rs.zendenix.icmynet.nms.server.monitors.persistance.ExecutorResult;

public class ScriptMonitorExecutor extends Thread {
    private static Logger logger = LogManager.getLogger(ScriptMonitorExecutor.class);

    /**
     * Duration threshold in milliseconds above which logExecutionTime also logs a warning.
     */
    private static final int TEN_SECONDS = 1000 * 10;
    /**
     * A single provider shared by all instances, used when composite expressions are evaluated.
     */
    private static AbstractExpressionValueProvider<Map<String, ResourceCommon>> valueProvider = new NmsResourceExpressionValueProvider();

    private final List<Monitor> monitors;
    private final Date executionTime;
    /**
     * Maps a device to a map from the monitor id, as a string, to that monitor's resources. The
     * string key matches the keys in the job result maps.
     */
    private final Map<Device, Map<String, List<Resource>>> deviceToMonitorIdToResourcesMap;
    private final Map<Subdevice, Map<String, List<Resource>>> subdeviceToMonitorIdToResourcesMap;
    private final Map<Device, List<Monitor>> deviceMonitor;
    private final Map<Subdevice, List<Monitor>> subdeviceMonitor;
    private ExecutorResult result;

    public ScriptMonitorExecutor(List<Monitor> monitors, Date executionTime) {
        this.monitors = monitors;
        this.executionTime = executionTime;
        this.deviceToMonitorIdToResourcesMap = new HashMap<>();
        this.subdeviceToMonitorIdToResourcesMap = new HashMap<>();
        this.deviceMonitor = new HashMap<>();
        this.subdeviceMonitor = new HashMap<>();
        this.result = new ExecutorResult();

    }

    /**
     * The measured duration includes the five-second sleep when call returns normally. If call
     * throws, the sleep is skipped, the monitors are never set on the result, and the duration is
     * still recorded.
     */
    @Override
    public void run() {
        long executionStartTime = System.currentTimeMillis();

        try {
            result.setMonitors(call());
            Thread.sleep(5000);
        } catch (Exception e) {
            logger.error("", e);
        } finally {
            result.setDuration(System.currentTimeMillis() - executionStartTime);
            logExecutionTime(result.getDuration());
        }
    }

    /**
     * The comparison is strict. A duration of 12000 ms logs both a debug line and a warning, while
     * exactly 10000 ms logs only the debug line.
     */
    protected static void logExecutionTime(long duration) {
        logger.debug(String.format("%s#call() method execution time was %d ms", ScriptMonitorExecutor.class.getSimpleName(), duration));
        if (duration > TEN_SECONDS) {
            logger.warn(String.format("%s#call() method execution time was longer than 10s. Some monitor values may be delayed or obsolete. Execution time: %d",
                    ScriptMonitorExecutor.class.getSimpleName(), duration));
        }
    }

    /**
     * Returns the same list it was given, with its monitors changed in place. An empty list
     * returns at once, without using the pool.
     */
    private List<Monitor> call() {
        if (monitors.isEmpty()) {
            return monitors;
        }
        long start = System.currentTimeMillis();
        logger.debug("monitors.size(): " + monitors.size());
        logger.debug("MonitorExecutor monitors - " + monitors);
        for (Monitor monitor : monitors) {
            Device device = monitor.getDevice();
            Subdevice subdevice = monitor.getSubdevice();
            // A monitor without a device or subdevice is skipped, so no job runs for it and its
            // state is left as it was.
            if (device == null && subdevice == null) {
                logger.debug(String.format("Device and subdevice are null for monitor %s[id=%d]", monitor.getMonitorType().getName(), monitor.getId()));
                continue;
            }
            // A monitor that has both a device and a subdevice is added to both groupings. It is
            // therefore submitted twice, and both jobs are counted in the latch.
            if (device != null) {
                if (!deviceMonitor.containsKey(device)) {
                    deviceMonitor.put(device, new ArrayList<>());
                }
                List<Monitor> deviceMonitors = deviceMonitor.get(device);
                deviceMonitors.add(monitor);

                if (!deviceToMonitorIdToResourcesMap.containsKey(device)) {
                    deviceToMonitorIdToResourcesMap.put(device, new HashMap<>());
                }

                Map<String, List<Resource>> monitorIdToResurces = deviceToMonitorIdToResourcesMap.get(device);
                // If the same monitor appears twice in the list, its resources are appended twice
                // under one id key.
                if (!monitorIdToResurces.containsKey(monitor.getId().toString())) {
                    monitorIdToResurces.put(monitor.getId().toString(), new ArrayList<>());
                }

                List<Resource> resources = monitorIdToResurces.get(monitor.getId().toString());
                resources.addAll(monitor.getResources());
            }
            if (subdevice != null) {
                if (!subdeviceMonitor.containsKey(subdevice)) {
                    subdeviceMonitor.put(subdevice, new ArrayList<>());
                }
                List<Monitor> subdeviceMonitors = subdeviceMonitor.get(subdevice);
                subdeviceMonitors.add(monitor);

                if (!subdeviceToMonitorIdToResourcesMap.containsKey(subdevice)) {
                    subdeviceToMonitorIdToResourcesMap.put(subdevice, new HashMap<>());
                }

                Map<String, List<Resource>> monitorIdToResurces = subdeviceToMonitorIdToResourcesMap.get(subdevice);
                if (!monitorIdToResurces.containsKey(monitor.getId().toString())) {
                    monitorIdToResurces.put(monitor.getId().toString(), new ArrayList<>());
                }

                List<Resource> resources = monitorIdToResurces.get(monitor.getId().toString());
                resources.addAll(monitor.getResources());
            }
        }
        logger.debug("razvrstavanje monitora: " + (System.currentTimeMillis() - start) + "ms");
        start = System.currentTimeMillis();
        ExecutorService executorService = null;
        try {
            executorService = ExecutorFactory.getLargeThreadPoolExecutor();
            Map<Monitor, Future<Map<String, Object>>> futures = new HashMap<>();
            // Each job receives this latch, which starts with one count per submitted job.
            CountDownLatch latch = new CountDownLatch(deviceMonitor.values().stream().mapToInt(List::size).sum()
                    + subdeviceMonitor.values().stream().mapToInt(List::size).sum());
            for (Device device : deviceMonitor.keySet()) {
                List<Monitor> monitorsForDevice = deviceMonitor.get(device);
                for (Monitor monitor : monitorsForDevice) {
                    // Jobs for devices receive the device's IP address as text.
                    futures.put(monitor, executorService.submit(new ScriptMonitorsForDeviceJob(device.getIpAddress().toString(), monitor, latch)));
                }
            }
            // A separate entity manager is used only to resolve subdevice IPs, and it is closed
            // before waiting on the latch.
            DeviceManagerImpl deviceManager = new DeviceManagerImpl();
            EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
            deviceManager.setEm(em);
            try {
                for (Subdevice subdevice : subdeviceMonitor.keySet()) {
                    List<Monitor> monitorsForSubdevice = subdeviceMonitor.get(subdevice);
                    for (Monitor monitor : monitorsForSubdevice) {
                        // The futures map is keyed by monitor. For a monitor that also has a
                        // device, this put replaces the device job's future, so only the subdevice
                        // result is read.
                        futures.put(monitor, executorService.submit(new ScriptMonitorsForDeviceJob(getIpFromSubdevice(deviceManager,subdevice), monitor, latch)));
                    }
                }
            } finally {
                em.close();
            }
            // Block until all tasks complete
            latch.await();

            for (Map.Entry<Monitor, Future<Map<String, Object>>> entry : futures.entrySet()) {
                Monitor monitor = entry.getKey();
                String success;
                try {
                    // An exception thrown by get() is logged below and the loop goes on, so only
                    // this monitor keeps its previous state.
                    Map<String, Object> mapResult = futures.get(monitor).get();
                    // A null or empty result marks the monitor as failed. It is replaced with a
                    // map of its id to null, so that updateMonitorAndResource clears that
                    // monitor's resource values.
                    if (mapResult == null || mapResult.isEmpty()) {
                        success = "EXECUTION FAILED";
                        mapResult = Collections.singletonMap(monitor.getId().toString(), null);
                    } else {
                        ScriptMonitorResponseParser parser = (ScriptMonitorResponseParser) mapResult.get(monitor.getId().toString());
                        // A timeout is recognised only by this exact service output text. Any
                        // other output counts as SUCCESS, whatever the return code.
                        if (parser.getServiceOutput().equals("Error: Timeout during script execution.")) {
                            success = "MONITOR TIMEOUT";
                        } else {
                            success = "SUCCESS";
                        }
                    }
                    updateMonitorAndResource(monitor.getDevice(), monitor.getSubdevice(), success, mapResult);
                } catch (Exception e) {
                    logger.error("", e);
                }
            }
        } catch (Exception e) {
            logger.error("", e);
        } finally {
            // Runs even if submitting or waiting failed, so the pool is always handed to
            // shutdownService.
            ExecutorFactory.shutdownService(executorService);
        }
        return monitors;
    }

    /**
     * When the monitor has a device, the device grouping is used, even if a subdevice is also set.
     */
    private void updateMonitorAndResource(Device device, Subdevice subdevice, String state, Map<String, Object> mapResult) {
        Map<String, List<Resource>> mapResource;
        if (device != null) {
            mapResource = deviceToMonitorIdToResourcesMap.get(device);
        } else {
            mapResource = subdeviceToMonitorIdToResourcesMap.get(subdevice);
        }
        // A null map clears every resource of every monitor in that grouping, not only those of
        // one monitor.
        if (mapResult == null) {
            Collection<List<Resource>> resourceListCollection = mapResource.values();
            for (List<Resource> resources : resourceListCollection) {
                for (Resource resource : resources) {
                    resource.setValueFromSnmp(null, executionTime);
                }
            }
        } else {
            // Each key is a monitor id string, and it selects the resources that call stored under
            // that id.
            for (Map.Entry<String, Object> result : mapResult.entrySet()) {
                List<Resource> resources = mapResource.get(result.getKey());
                ScriptMonitorResponseParser parser = (ScriptMonitorResponseParser) result.getValue();
                for (Resource resource : resources) {
                    // A null parser comes from the failure case in call. Each resource gets a null
                    // value, still stamped with this execution time.
                    if (parser == null) {
                        resource.setValueFromSnmp(null, executionTime);
                        continue;
                    }
                    // The resource category id decides which parsed field is stored, and any other
                    // category stores null.
                    switch (resource.getResourceType().getResourceCategory().getId().intValue()) {
                        case -24: {
                            resource.setValueFromSnmp(parser.getLongOutput(), executionTime);
                            break;
                        }
                        case -23: {
                            resource.setValueFromSnmp(parser.getPerformanceData(), executionTime);
                            break;
                        }
                        case -22: {
                            resource.setValueFromSnmp(parser.getServiceOutput(), executionTime);
                            break;
                        }
                        case -21: {
                            resource.setValueFromSnmp(parser.getReturnCode().toString(), executionTime);
                            break;
                        }

                        default:
                            resource.setValueFromSnmp(null, executionTime);
                            break;

                    }
                }
            }
        }

        List<Monitor> list;
        if (device != null) {
            list = deviceMonitor.get(device);
        } else {
            list = subdeviceMonitor.get(subdevice);
        }

        // State and execution time are applied to the monitors of the same device or subdevice
        // whose ids are keys of the result.
        for (Monitor monitor : list) {
            if (mapResult != null && !mapResult.containsKey(monitor.getId().toString())) {
                continue;
            }
            monitor.setLastExecutionTime(executionTime);
            monitor.setState(state);
            // Composites are computed from the monitor's resource map after the resource values
            // above have been set, so this loop must stay after them. A failure in one composite
            // logs at debug level and sets only that composite to null.
            if (monitor.getResourceComposites() != null) {
                for (ResourceComposite resource : monitor.getResourceComposites()) {
                    try {
                        String expression = resource.getResourceCompositeType().getExpression().toString();
                        Double value = resource.getResourceCompositeType().getExpression().calculate(monitor.getResourceMap(), valueProvider);
                        resource.setValue(value);
                    } catch (Exception e) {
                        logger.debug("Error while calculating composite resource value for: " + resource.getName() + " and monitor: " + monitor.getMonitorType().getName() + (device != null ? " and device: " + device.getName() : " and subdevice: " + subdevice.getName()) + " for resource value: " + resource.getValue());
                        resource.setValue(null);
                    }
                }
            }
        }
    }

    public ExecutorResult getResult() {
        return result;
    }

    public void setResult(ExecutorResult result) {
        this.result = result;
    }

    public String getIpFromSubdevice(DeviceManagerImpl deviceManager, Subdevice subdevice) {
        String ipAddress = "";
        Subdevice persistedSubdevice = deviceManager.findSubdeviceById(subdevice.getId());
        try {
            Optional<Map.Entry<String, Date>> entry = persistedSubdevice.getIpAddressStringMap().entrySet().stream().findFirst();
            if (entry.isPresent()) {
                String unexploadedEntry = entry.get().getKey();
                if (unexploadedEntry.contains("/")) {
                    ipAddress = unexploadedEntry.split("/")[0];
                } else {
                    ipAddress = unexploadedEntry;
                }

            }
        } catch (Exception e) {
            logger.warn("Problem with getting ip adress from interface. ", e);
            logger.debug("Script will be executed with empty string as ip address");
        }
        return ipAddress;
    }
}
