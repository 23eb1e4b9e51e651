package rs.zendenix.icmynet.nms.server.devices;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.ModuleUtils;
import rs.zendenix.icmynet.manager.device.MonitorManager;
import rs.zendenix.icmynet.manager.device.MonitorManagerImpl;
import rs.zendenix.icmynet.manager.event.EventManager;
import rs.zendenix.icmynet.manager.event.EventManagerImpl;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.login.module.ModuleIdentificator;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DeleteMonitorCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DeleteMonitorResponse;
import rs.zendenix.icmynet.nms.server.monitors.alarms.AlarmUtils;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureMethod;
import rs.zendenix.icmynet.view.framework.server.rpc.EmCommandHandler;

/**
 * Deletes a monitor together with its events in one transaction.
 */
public class DeleteMonitorHandler extends EmCommandHandler<DeleteMonitorCommand, DeleteMonitorResponse>
{
	private static Logger logger = LogManager.getLogger(DeleteMonitorHandler.class);
	
	public Class<DeleteMonitorCommand> getCommandClass() {
		return DeleteMonitorCommand.class;
	}

	@Override
	@SecureMethod(SecurityLevel.WRITE)
	public DeleteMonitorResponse handle(EntityManager em, DeleteMonitorCommand cmd)
	{
		DeleteMonitorResponse response = new DeleteMonitorResponse();
		try
		{
			em.getTransaction().begin();			
			
			// Events are deleted only within the "nms" module's scope.
			ModuleIdentificator moduleIdentificator = (ModuleIdentificator) ModuleUtils.moduleMap.get("nms");
			
			MonitorManager monMngr = new MonitorManagerImpl();
			EventManager eventManager = new EventManagerImpl();
			monMngr.setEm(em);
			eventManager.setEm(em);

			Monitor target = monMngr.findMonitorById(cmd.getMonitorId());
			// Events are matched by this descriptor. It must be built from the monitor before the
			// monitor is deleted.
			String monitorDescriptor = AlarmUtils.getAlarmSourceDescriptionForMonitor(target);
			
			// Events go first, in the same transaction as the monitor. If either delete fails,
			// both are rolled back.
			eventManager.deleteEvents(monitorDescriptor, moduleIdentificator);
			
			monMngr.deleteMonitor(target);
			
			em.getTransaction().commit();
			response.setSuccess(true);
			
		} catch (Exception e) {
			// The rollback happens only when a transaction is still active, because JPA rejects a
			// rollback otherwise.
			if(em.getTransaction().isActive()) em.getTransaction().rollback();
			logger.error("Could not save device into database - " + e.getMessage(), e);
			response.setSuccess(false);
		}
		return response;
	}
}
