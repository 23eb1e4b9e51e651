/*
 * Builds monitors for the subdevices of a device, matching each in-memory subdevice to its stored
 * counterpart. execute opens its own EntityManager and loads the stored subdevices through
 * DeviceManager. For each subdevice type in the device's map it asks TypeManager for that type's
 * monitor types, and each matched subdevice gets one new Monitor per type. Monitors are built
 * either from the type's templates or by copying a stored monitor, and each resource OID is the
 * resource type's prefix plus the subdevice index.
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
import rs.zendenix.icmynet.manager.device.DeviceManager;
import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.manager.device.TypeManager;
import rs.zendenix.icmynet.manager.device.TypeManagerImpl;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.Resource;
import rs.zendenix.icmynet.model.device.ResourceComposite;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.model.typology.ResourceCompositeType;
import rs.zendenix.icmynet.model.typology.ResourceType;
import rs.zendenix.icmynet.model.typology.SubdeviceType;

public class DiscoverSubdeviceMonitorsJob {
	private static final Log log = LogFactory.getLog(DiscoverSubdeviceMonitorsJob.class);
	/**
	 * The subdevices in this device's subdevice map get their monitors in place, and the same
	 * object is returned.
	 */
	private Device device;
	
	public DiscoverSubdeviceMonitorsJob(Device device) {
		this.device = device;
	}
	
	/**
	 * An exception is logged and not rethrown, so the device keeps whatever was added before the
	 * failure; the EntityManager is closed in every case.
	 */
	public Device execute() {
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		try {
			TypeManager typeManager = new TypeManagerImpl();
			typeManager.setEm(em);
			
			DeviceManager dm = new DeviceManagerImpl();
			dm.setEm(em);
			
			// Each in-memory subdevice is matched against this stored list with subdevicesEquals;
			// the first match wins.
			List<Subdevice> persistedSubevices = dm.findSubdevicesForDevice(device);
			for(SubdeviceType sdt: device.getMapSubdeviceType().keySet()) {
				List<MonitorType> list = typeManager.findMonitorTypeForSubdeviceType(sdt);
				for(Subdevice subdevice: device.getMapSubdeviceType().get(sdt)) {
					Subdevice persistedSubdevice = persistedSubevices.stream()
						.filter(c -> subdevicesEquals(c, subdevice))
						.findFirst().orElse(null);
					// A subdevice with no stored match gets no monitors at all, not even for
					// enabled types.
					if(persistedSubdevice == null) {
						continue;
					}
					// If one stored subdevice has two monitors of the same type, the first one is
					// kept.
					Map<MonitorType, Monitor> persistedTypes = persistedSubdevice.getMonitors().stream()
							.collect(Collectors.toMap(Monitor::getMonitorType, c -> c, (a, b) -> a));
					
					for(MonitorType monitorType: list) {
						// A disabled type is used only if this subdevice already has a stored
						// monitor of that type; enabled types are always rebuilt from the type.
						if(!monitorType.getEnabled() && !persistedTypes.containsKey(monitorType)) {
							continue;
						}
						Monitor monitor = null;
						if(!monitorType.getEnabled() && persistedTypes.containsKey(monitorType)) {
							monitor = createMonitorObject(persistedTypes.get(monitorType), subdevice.getIndex());
						}
						else {
							monitor = createMonitorObject(monitorType, subdevice.getIndex());
						}
						subdevice.addMonitor(monitor);
					}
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
	
	private Monitor createMonitorObject(MonitorType monitorType, String subdeviceIndex) {
		Monitor monitor = new Monitor();
		monitor.setMonitorType(monitorType);
		monitor.setEnabled(monitorType.getEnabled());
		monitor.setCharted(monitorType.getCharted());
		monitor.setDateCreated(new Date());
		for(ResourceType resourceType: monitorType.getResourceTypes()) {
			Resource resource = new Resource();
			resource.setResourceType(resourceType);
			resource.setOid(resourceType.getOidPrefix()+ "." + subdeviceIndex);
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
	 * Unlike a fresh build, this keeps the ids of the stored monitor, resources and composites.
	 * OIDs are recomputed from the resource type's prefix and the current index rather than
	 * copied, so an index change is reflected, and the creation date is reset to now.
	 */
	private Monitor createMonitorObject(Monitor sourceMonitor, String subdeviceIndex) {
		Monitor monitor = new Monitor();
		monitor.setId(sourceMonitor.getId());
		monitor.setMonitorType(sourceMonitor.getMonitorType());
		monitor.setEnabled(sourceMonitor.getEnabled());
		monitor.setCharted(sourceMonitor.getCharted());
		monitor.setDateCreated(new Date());
		for(Resource res: sourceMonitor.getResources()){
			Resource resource = new Resource();
			resource.setId(res.getId());
			resource.setResourceType(res.getResourceType());
			resource.setOid(res.getResourceType().getOidPrefix() + "." + subdeviceIndex);
			resource.setHidden(res.isHidden());
			monitor.addResource(resource);
		}
		for(ResourceComposite resComp: sourceMonitor.getResourceComposites()) {
			ResourceComposite rc = new ResourceComposite();
			rc.setId(resComp.getId());
			rc.setResourceCompositeType(resComp.getResourceCompositeType());
			rc.setHidden(resComp.isHidden());
			monitor.addResourceComposite(rc);
		}
		return monitor;
	}
	
	/**
	 * Identity decides first, then ids when both have one. Otherwise s1 needs a type and a name,
	 * and type, name and owning device must all be equal, or the parent when s1 has no device.
	 * E.g. s1 with id 5 and s2 without an id falls through to the type-and-name comparison.
	 */
	private boolean subdevicesEquals(Subdevice s1, Subdevice s2) {
		if(s1 == null || s2 == null) {
			return false;
		}
		if(s1 == s2) {
			return true;
		}
		if(s1.getId() != null && s2.getId() != null) {
			return s1.getId().equals(s2.getId());
		}
		else if(s1.getSubdeviceType() == null || s1.getName() == null) {
			return false;
		}
		if(s1.getDevice() != null) {
			return s1.getSubdeviceType().equals(s2.getSubdeviceType()) && s1.getName().equals(s2.getName()) && s1.getDevice().equals(s2.getDevice());
		}
		else if(s1.getParent() != null) {
			return s1.getSubdeviceType().equals(s2.getSubdeviceType()) && s1.getName().equals(s2.getName()) && s1.getParent().equals(s2.getParent());
		}
		return false;
	}
}
