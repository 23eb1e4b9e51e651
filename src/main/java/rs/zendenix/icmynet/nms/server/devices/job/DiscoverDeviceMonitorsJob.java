/*
 * Builds the monitor list for a device from the monitor types of its device types, and reuses
 * stored settings for disabled types. execute opens its own EntityManager and loads the stored
 * copy of the device to map its existing monitors by type. It then asks TypeManager for each
 * device type's monitor types and adds one new Monitor per type to the constructor's device. The
 * two createMonitorObject overloads build each monitor either from the type's templates or from a
 * stored monitor.
 */
package rs.zendenix.icmynet.nms.server.devices.job;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.device.TypeManager;
import rs.zendenix.icmynet.manager.device.TypeManagerImpl;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.Resource;
import rs.zendenix.icmynet.model.device.ResourceComposite;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.model.typology.MonitorTypeType;
import rs.zendenix.icmynet.model.typology.ResourceCompositeType;
import rs.zendenix.icmynet.model.typology.ResourceType;

public class DiscoverDeviceMonitorsJob {

	private static final Log log = LogFactory.getLog(DiscoverDeviceMonitorsJob.class);
	/**
	 * execute adds monitors to this instance and returns it, so callers get the same object back.
	 */
	private Device device;
	
	
	public DiscoverDeviceMonitorsJob(Device device) {
		this.device = device;
	}
	
	/**
	 * An exception is logged and not rethrown, so the device keeps only the monitors added before
	 * the failure; the EntityManager is closed either way.
	 */
	public Device execute() {
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		try {
			TypeManager typeManager = new TypeManagerImpl();
			typeManager.setEm(em);
			// The stored device is looked up by id only for its existing monitors; the device
			// types come from the in-memory device below.
			Device persistedDevice = em.find(Device.class, device.getId());
			// If two stored monitors share a monitor type, the first one is kept.
			Map<MonitorType, Monitor> persistedTypes = persistedDevice.getMonitors().stream()
				.collect(Collectors.toMap(Monitor::getMonitorType, c -> c, (a, b) -> a));
			
			for(DeviceType dt: device.getDeviceTypes()) {
				List<MonitorType> list = typeManager.findMonitorTypeForDeviceType(dt);
				for(MonitorType monitorType: list) {
					// A disabled type with no stored monitor is skipped, so disabled types never
					// produce brand-new monitors.
					if(!monitorType.getEnabled() && !persistedTypes.containsKey(monitorType)) {
						continue;
					}
					Monitor monitor = null;
					// A disabled type that is already stored is copied so its stored settings
					// survive; enabled types always take the else branch and are rebuilt from the
					// type, even when stored.
					if(!monitorType.getEnabled() && persistedTypes.containsKey(monitorType)) {
						monitor = createMonitorObject(persistedTypes.get(monitorType));
					}
					else {
						monitor = createMonitorObject(monitorType);
					}
					device.addMonitor(monitor);
				}
			}
			
			
			
		} catch (Exception e) {
			log.error("Error while discovering monitors for device: " + device.getName(), e);
		}
		finally {
			em.close();
		}
		
		
		return device;
	}
	
	private String getOid(MonitorType monitorType, ResourceType resourceType) {
		String retValue = "";
		if(monitorType.getType().equals(MonitorTypeType.SNMP)) {
			String oid = resourceType.getOidPrefix();
			if(!oid.endsWith(".0")) {
				oid = oid + ".0";
			}
			retValue = oid;
		}
		
		return retValue;
	}
	
	/**
	 * The enabled and charted flags come from the type, and each resource type and composite type
	 * becomes a new child that carries its hidden flag.
	 */
	private Monitor createMonitorObject(MonitorType monitorType) {
		Monitor monitor = new Monitor();
		monitor.setMonitorType(monitorType);
		monitor.setEnabled(monitorType.getEnabled());
		monitor.setCharted(monitorType.getCharted());
		monitor.setDateCreated(new Date());
		for(ResourceType resourceType: monitorType.getResourceTypes()) {
			Resource resource = new Resource();
			resource.setResourceType(resourceType);
			resource.setOid(getOid(monitorType, resourceType));
			resource.setHidden(resourceType.isHidden());
			monitor.addResource(resource);
		}
		for(ResourceCompositeType resCompositeType: monitorType.getResourceCompositeTypes()) {
			ResourceComposite rc = new ResourceComposite();
			rc.setResourceCompositeType(resCompositeType);
			rc.setHidden(resCompositeType.isHidden());
			monitor.addResourceComposite(rc);
		}
		return monitor;
	}
	
	
	/**
	 * Copies flags, OIDs and hidden flags into new objects without their ids and resets the
	 * creation date to now.
	 */
	private Monitor createMonitorObject(Monitor sourceMonitor) {
		Monitor monitor = new Monitor();
		monitor.setMonitorType(sourceMonitor.getMonitorType());
		monitor.setEnabled(sourceMonitor.getEnabled());
		monitor.setCharted(sourceMonitor.getCharted());
		monitor.setDateCreated(new Date());
		for(Resource res: sourceMonitor.getResources()){
			Resource resource = new Resource();
			resource.setResourceType(res.getResourceType());
			resource.setOid(res.getOid());
			resource.setHidden(res.isHidden());
			monitor.addResource(resource);
		}
		for(ResourceComposite resComp: sourceMonitor.getResourceComposites()) {
			ResourceComposite rc = new ResourceComposite();
			rc.setResourceCompositeType(resComp.getResourceCompositeType());
			rc.setHidden(resComp.isHidden());
			monitor.addResourceComposite(rc);
		}
		return monitor;
	}
}
