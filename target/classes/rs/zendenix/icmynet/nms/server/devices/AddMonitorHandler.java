package rs.zendenix.icmynet.nms.server.devices;

import java.util.Date;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.device.MonitorManager;
import rs.zendenix.icmynet.manager.device.MonitorManagerImpl;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.Resource;
import rs.zendenix.icmynet.model.device.ResourceComposite;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.model.typology.ResourceCompositeType;
import rs.zendenix.icmynet.model.typology.ResourceType;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.AddMonitorCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.AddMonitorResponse;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureMethod;
import rs.zendenix.icmynet.view.framework.server.rpc.EmCommandHandler;

/**
 * Creates a monitor of the requested type, with one resource per resource type and one composite
 * per composite type. Everything is stored in a single transaction.
 */
public class AddMonitorHandler extends EmCommandHandler<AddMonitorCommand, AddMonitorResponse> {
	
	private static Logger logger = LogManager.getLogger(AddMonitorHandler.class);
	
	public Class<AddMonitorCommand> getCommandClass() {
		return AddMonitorCommand.class;
	}

	@Override
	@SecureMethod(SecurityLevel.WRITE)
	public AddMonitorResponse handle(EntityManager em, AddMonitorCommand cmd) {
		AddMonitorResponse response = new AddMonitorResponse();
		try
		{
			em.getTransaction().begin();
			
			MonitorType monitorType = cmd.getMonitorType();
			
			Device device = cmd.getDevice();
			Subdevice subdevice = cmd.getSubdevice();
			
			Monitor monitor = new Monitor();
			
			// Device monitors keep each resource OID prefix unchanged. Subdevice monitors append
			// the subdevice index: prefix P with index 3 gives "P.3".
			String oidSuffix = "";
			// When both are set the device wins, and the subdevice is cleared so that exactly one
			// owner is stored.
			if (device != null) {
				monitor.setDevice(device);
				monitor.setSubdevice(null);
			} else if (subdevice != null) {
				monitor.setDevice(null);
				monitor.setSubdevice(subdevice);
				oidSuffix = "." + subdevice.getIndex();
			} else {
				// Thrown inside the try, so it ends in a rollback and a response with success
				// false.
				throw new IllegalArgumentException("Monitor has to be related with one device or with one subdevice");
			}
			
			monitor.setMonitorType(monitorType);
			monitor.setEnabled(true);
			// A new monitor takes its charted flag from the type and always starts enabled.
			monitor.setCharted(monitorType.getCharted());			
			monitor.setDateCreated(new Date());
			
			for (ResourceType resourceType : monitorType.getResourceTypes()) {
				Resource resource = new Resource();
				resource.setResourceType(resourceType);
				resource.setOid(resourceType.getOidPrefix() + oidSuffix);
				resource.setHidden(resourceType.isHidden());
				monitor.addResource(resource);
			}
			
			for (ResourceCompositeType resCompositeType : monitorType.getResourceCompositeTypes()) {
				ResourceComposite rc = new ResourceComposite();
				rc.setResourceCompositeType(resCompositeType);
				rc.setHidden(resCompositeType.isHidden());
				
				monitor.addResourceComposite(rc);
			}		
			
			MonitorManager monMngr = new MonitorManagerImpl();
			monMngr.setEm(em);
			monMngr.storeEntity(monitor);
			
			em.getTransaction().commit();
			response.setSuccess(true);
			
		} catch (Exception e) {
			// EntityTransaction.rollback throws IllegalStateException when no transaction is
			// active, hence the check.
			if (em.getTransaction().isActive()) em.getTransaction().rollback();
			logger.error("Could not save device into database - " + e.getMessage(), e);
			response.setSuccess(false);
		}
		return response;
	}
}
