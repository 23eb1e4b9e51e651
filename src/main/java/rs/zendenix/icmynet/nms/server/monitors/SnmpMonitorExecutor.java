/*
 * Runs as a thread that groups monitors by their owning device, drops devices currently in
 * discovery, and submits one CheckSnmpOidListJob per device that has a primary SNMP policy to a
 * fixed thread pool. Each job gets the distinct OIDs of its device's resources and shares one
 * latch, which run awaits before reading the futures. Returned values are written into resources,
 * then every monitor of the device gets a state and execution time and its composite resources are
 * recalculated. Duration and the monitor list end up in the ExecutorResult returned by getResult.
 */
package rs.zendenix.icmynet.nms.server.monitors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.common.address.IPAddress;
import rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.single.CheckSnmpOidListJob;
import rs.zendenix.icmynet.jobs.server.bridge.discovery.utility.DevicesInDiscovery;
import rs.zendenix.icmynet.jobs.server.concurrent.ExecutorFactory;
import rs.zendenix.icmynet.jobs.server.utility.LatchUtility;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.Resource;
import rs.zendenix.icmynet.model.device.ResourceCommon;
import rs.zendenix.icmynet.model.device.ResourceComposite;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.expression.provider.AbstractExpressionValueProvider;
import rs.zendenix.icmynet.model.expression.provider.NmsResourceExpressionValueProvider;
import rs.zendenix.icmynet.nms.server.monitors.persistance.ExecutorResult;

/**
 * 
 * Monitor executor creates several threads and distributes monitors into each thread for processing,
 * waits execution, retrieves processing results for each monitor and applies them to monitors and resources.
 *  
 */
public class SnmpMonitorExecutor extends Thread { 

	private static Logger logger = LogManager.getLogger(SnmpMonitorExecutor.class);
	
	/**
	 * Static, so one provider instance serves every executor thread; it is passed to each
	 * composite expression calculation.
	 */
	private static AbstractExpressionValueProvider<Map<String,ResourceCommon>> valueProvider = (AbstractExpressionValueProvider) new NmsResourceExpressionValueProvider();

	private List<Monitor> monitors;
	
	private Date executionTime;
    
	/** grupisanje resursa (po OID-u) na devices */
    private Map<Device, Map<String, List<Resource>>> devices;
	
    /** grupisanje monitora na device-se */
    private Map<Device, List<Monitor>> deviceMonitor;
    /**
     * Keyed by the IP address string, because jobs are dispatched per host string and the loop
     * over policies must turn a host back into its device.
     */
    private Map<String, Device> hostDeviceMap;

	/**
	 * Created empty in the constructor and filled only at the end of run.
	 */
	private ExecutorResult result;
	
	/**
	 * Create the monitor executor with a List of monitors.
	 * @param monitors
	 * @param executionTime 
	 */
	public SnmpMonitorExecutor(List<Monitor> monitors, Date executionTime) {
		this.monitors = monitors;
		this.executionTime = executionTime;
		this.devices = new HashMap<Device, Map<String, List<Resource>>>();
		this.hostDeviceMap = new HashMap<String, Device>();
		this.deviceMonitor = new HashMap<Device, List<Monitor>>();
		this.result = new ExecutorResult();
	}
	
	/**
	 * Create the monitor executor with single monitor.
	 * @param monitor
	 * @param executionTime
	 */
	public SnmpMonitorExecutor(Monitor monitor, Date executionTime) {
		// The wrapped list is only iterated, so the fixed size of Arrays.asList is enough.
		this(Arrays.asList(monitor), executionTime);
	}
	 
	/**
	 * Main task of this method is to retrieve SNMP values for resources in monitor. 
	 */
	@Override
	public void run() {
		
		// Start of the whole run; the same variable is turned into the elapsed time near the end.
		long duration = System.currentTimeMillis();
		
        /* grupisanje resursa na devices */
		long start = System.currentTimeMillis();
		logger.debug("monitors.size(): " + monitors.size());
		
		for(Monitor monitor : monitors) {
			Device device = monitor.getDevice();
			
			// A monitor with its own device never looks at the subdevice; otherwise the subdevice
			// parent chain is searched.
			if (device == null && monitor.getSubdevice() != null) {
				Subdevice subdevice	= monitor.getSubdevice();
				// Izvlacenje devica iz subdevica	
				device = getDeviceFromSubdevice(subdevice);
			}
			
			if (device != null) {
				Map<String,List<Resource>> map = this.devices.get(device);
				if(map == null) {
					map = new HashMap<String, List<Resource>>();
					this.devices.put(device, map);
					// Filled only the first time a device is seen, so each device is mapped once.
					hostDeviceMap.put(device.getIpAddress().toString(), device);
				}
                List<Monitor> list = this.deviceMonitor.get(device);
                if (list == null) {
                    list = new ArrayList<Monitor>();
                    this.deviceMonitor.put(device, list);
                }
                list.add(monitor);
				// Resources are grouped by OID: if two monitors on one device both poll OID X, key
				// X holds both resources, X is requested once and its value is copied to both.
				for(Resource resource : monitor.getResources()) {
					List<Resource> resources = map.get(resource.getOid());
					if(resources == null) {
						resources = new ArrayList<Resource>();
						map.put(resource.getOid(), resources);
					}
					resources.add(resource);
				}
				
			} else {
				logger.debug("Device is null!");
			}
		}
		
		// preskakanje uredjaja koji su trenutno u discovery-ju
		Set<Device> toSkip = new HashSet<Device>();
		// Devices are collected first and removed afterwards, because removing keys while
		// iterating keySet would throw ConcurrentModificationException.
		for (Device device : deviceMonitor.keySet()) {
			if (DevicesInDiscovery.instance().contains(device.getId())) {
				toSkip.add(device);
			}
		}
		for (Device device : toSkip) {
			deviceMonitor.remove(device);
			devices.remove(device);
			hostDeviceMap.remove(device.getIpAddress().toString());
		}
		
		logger.debug("razvrstavanje monitora: "+(System.currentTimeMillis()-start)+"ms");
		start = System.currentTimeMillis();

		CountDownLatch latch = null;
		ExecutorService executorService = null;
		// When no device remains, no pool is created, but duration and monitors are still recorded
		// below.
		if (deviceMonitor.size()>0) {
			try {

				Map<String, SnmpPolicy> workingPoliciesMap = new HashMap<String, SnmpPolicy>();
				List<IPAddress> ips = new ArrayList<IPAddress>();
				for (Device device : devices.keySet()) {
					ips.add(device.getIpAddress());
					if (device.getPrimaryPolicy() != null) {
						workingPoliciesMap.put(device.getIpAddress().toString(), device.getPrimaryPolicy());
					} else {
						// No job is submitted for this device; a null result clears all its
						// resource values and marks its monitors as failed.
						updateMonitorAndResource(device, "FAIL - NO VALID SNMP POLICY", null);
					}
				}

				/* 1. Startovanje threadova */

				executorService = ExecutorFactory.getFixedThreadPoolExecutor();
				Map<Device, Future<Map<String, String>>> futures = new HashMap<Device, Future<Map<String, String>>>();

				// The count equals the number of jobs submitted below, so each job must count down
				// once; with zero jobs, await returns at once.
				latch = new CountDownLatch(workingPoliciesMap.keySet().size());

				for (String host : workingPoliciesMap.keySet()) {
					Device device = hostDeviceMap.get(host);
					SnmpPolicy policy = workingPoliciesMap.get(host);
					List<String> oids = new ArrayList<String>(devices.get(device).keySet());
					futures.put(device, executorService.submit(new CheckSnmpOidListJob(host, policy, oids, latch)));
				}

				// After this, Future.get may still wait briefly for a job's return value, since a
				// job can count down before it returns.
				latch.await();

				for (Entry<Device, Future<Map<String, String>>> entry : futures.entrySet()) {

					Device device = entry.getKey();
					try {
						Map<String, String> mapResult = futures.get(device).get();
						String success;
						// Success requires one value per distinct requested OID: with 5 OIDs and 4
						// values the state is EXECUTION FAILED, yet the 4 values are still
						// applied.
						if (mapResult == null || mapResult.size() != devices.get(device).keySet().size()) {
							success = "EXECUTION FAILED";
						} else {
							success = "SUCCESS";
						}
						updateMonitorAndResource(device, success, mapResult);

					} catch (Exception e) {
						// A failing future affects only its own device; the other devices are
						// still updated, and this device's monitors keep their earlier state.
						logger.error("", e);
					}
				}
			} catch (Exception e) {
				logger.error("", e);
			} finally {
				// Runs on both the normal and the exception path, so the pool is shut down even if
				// a submit or the await throws.
				LatchUtility.countDown(latch);
				/* 2. Gasenje threadova */
				ExecutorFactory.shutdownService(executorService);
			}
		}
		duration = System.currentTimeMillis() - duration;
		this.result.setDuration(duration);
		this.result.setMonitors(this.monitors);
		// Logs a warning when the whole run takes more than 10 seconds.
		if(duration > 10000){
			logger.warn("MonitorExecutor duration - " + duration + "ms");
		}
		if(logger.isDebugEnabled())
			logger.debug("MonitorExecutor monitors - " + this.monitors);
	}

	/** 
	 * This method will update state information about every single monitor and also fire value change
	 * for resource and composite resources. 
	 * @param device
	 * @param state
	 * @param resultValues
	 */
	private void updateMonitorAndResource(Device device, String state, Map<String, String> resultValues) {
		
		/* 1. Set resource values */
		Map<String, List<Resource>> mapResource = devices.get(device);
		// A null result means no SNMP data for this device, so every resource of the device gets a
		// null value with the execution time.
		if(resultValues == null){
			Collection<List<Resource>> resourceListCollection = mapResource.values();
			for (List<Resource> resources : resourceListCollection) {
				for (Resource resource : resources) {
					resource.setValueFromSnmp(null,executionTime);
				}
			}
		}else{
			for(Entry<String,String> result: resultValues.entrySet()){
				// Resources are looked up by the OID keys the job returned; OIDs missing from the
				// result leave their resources untouched.
				List<Resource> resources = mapResource.get(result.getKey());
				for (Resource resource : resources) {
					resource.setValueFromSnmp(result.getValue(),executionTime);
				}
			}
		}
		
		/* 2. Set resource composite values and monitor state information */
		List<Monitor> list = this.deviceMonitor.get(device);
		
		// State and time are set on every monitor of the device, whatever the composite
		// calculations below produce.
		for(Monitor monitor : list){
			monitor.setLastExecutionTime(executionTime);
			monitor.setState(state);
			if(monitor.getResourceComposites() != null){
				for (ResourceComposite resource : monitor.getResourceComposites()) {
					try {
						resource.getResourceCompositeType().getExpression().toString();
						@SuppressWarnings("rawtypes")
						Map resourceMap = monitor.getResourceMap();
						// Each expression is evaluated against the monitor's resource map through
						// the shared value provider.
						Double value = resource.getResourceCompositeType().getExpression()
								.calculate(resourceMap, valueProvider);
						resource.setValue(value);
					} catch (Exception e) {
						logger.debug("Error while calculating composite resource value for: " + resource.getName()
								+ " and monitor: " + monitor.getMonitorType().getName() + " and device: "
								+ device.getName() + " for resource value: " + resource.getValue());
						// Any failure gives the composite a null value instead of keeping the
						// stale one.
						resource.setValue(null);
					}
				}
			}
		}
	}

	/**
	 * Walks up the parent chain recursively until a subdevice with a device is found, and returns
	 * null when the chain ends without one.
	 */
	private Device getDeviceFromSubdevice(Subdevice subdevice) {
		Device device = subdevice.getDevice();
		if (device != null)
			return device;
		if (subdevice.getParent() != null){
			return this.getDeviceFromSubdevice(subdevice.getParent());
		}
		else {
			return null;
		}
	}

	public ExecutorResult getResult() {
		return result;
	}

	/**
	 * Replacing the result before run makes run fill in the new object instead of the one created
	 * by the constructor.
	 */
	public void setResult(ExecutorResult result) {
		this.result = result;
	}
}
