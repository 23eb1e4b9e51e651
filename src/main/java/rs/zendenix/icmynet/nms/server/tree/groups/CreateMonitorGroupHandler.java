/*
 * Stores a new monitor group from a command unless a group with the same name is already found.
 * The name check runs first, outside any transaction; only when it finds nothing is a transaction
 * begun, the group stored through MonitorGroupManager, and the transaction committed. A duplicate
 * does not clear the success flag: the response is still marked successful, with the duplicate
 * flag and a message set. In both branches the submitted group is echoed back. Exceptions roll
 * back an open transaction, are logged, and give success false.
 */
package rs.zendenix.icmynet.nms.server.tree.groups;

import java.util.Optional;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.device.MonitorGroupManager;
import rs.zendenix.icmynet.model.device.MonitorGroup;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.groups.CreateMonitorGroupCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.groups.CreateMonitorGroupResponse;
import rs.zendenix.icmynet.view.framework.server.rpc.EmCommandHandler;

public class CreateMonitorGroupHandler
		extends EmCommandHandler<CreateMonitorGroupCommand, CreateMonitorGroupResponse> {

	private static final Logger logger = LogManager.getLogger(CreateMonitorGroupHandler.class);

	public Class<CreateMonitorGroupCommand> getCommandClass() {
		return CreateMonitorGroupCommand.class;
	}

	@Override
	public CreateMonitorGroupResponse handle(EntityManager em, CreateMonitorGroupCommand command) {
		CreateMonitorGroupResponse response = new CreateMonitorGroupResponse();
		MonitorGroup monitorGroup = command.getMonitorGroup();

		try {
			
			// A null group from the command throws here, inside the try, so it ends in the catch
			// with success false.
			if (checkIfMonitorGroupAlreadyExists(em, monitorGroup.getName())) {
				response.setDuplicateMonitorGroupNameError(true);
				response.setResponseText("Monitor group with name '" + monitorGroup.getName() + "' already exists");
			} else {
				em.getTransaction().begin();
				createMonitorGroup(em, monitorGroup);
				em.getTransaction().commit();				
				response.setDuplicateMonitorGroupNameError(false);
			}
			
			response.setMonitorGroup(monitorGroup);
			response.setSuccess(true);
			return response;
		} catch (Exception e) {
			// The isActive check matters because the exception may come from the name lookup,
			// before begin, when there is nothing to roll back.
			if (em.getTransaction().isActive()) em.getTransaction().rollback();
			response.setSuccess(false);
			logger.error(e.getMessage(), e);
			return response;
		}
	}

	private void createMonitorGroup(EntityManager em, MonitorGroup monitorGroup) throws Exception {
		MonitorGroupManager manager = new MonitorGroupManager();
		manager.setEm(em);
		manager.storeEntity(monitorGroup);
	}
	
	private boolean checkIfMonitorGroupAlreadyExists(EntityManager em, String name) throws Exception {
		MonitorGroupManager manager = new MonitorGroupManager();
		manager.setEm(em);
		Optional<MonitorGroup> result = manager.findMonitorGroupByName(name);
		// Returns true exactly when the Optional holds a group; how names are matched is up to
		// findMonitorGroupByName.
		if (result.isPresent()) return true;
		return false;
	}

}
