/*
 * Adds or removes an ignored subnet, chosen by the command strings "ADD" and "REMOVE", each inside
 * its own transaction. Any other string changes nothing and only lists. Every successful call
 * returns the full list of ignored subnets and then calls DeviceUtils.refreshIgnoredSubnets. On an
 * exception the transaction is rolled back if active, the stack trace is printed, and success
 * false comes with an empty list.
 */
package rs.zendenix.icmynet.nms.server.settings;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.manager.DeviceUtils;
import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.device.DeviceManager;
import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.nms.client.settings.commands.EditIgnoredAddressesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.EditIgnoredAddressesResponse;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class EditIgnoredAddressesHandler implements CommandHandler<EditIgnoredAddressesCommand, EditIgnoredAddressesResponse> {

	public Class<EditIgnoredAddressesCommand> getCommandClass() {
		return EditIgnoredAddressesCommand.class;
	}

	@Override
	public EditIgnoredAddressesResponse handle(EditIgnoredAddressesCommand command) {
		EditIgnoredAddressesResponse response = new EditIgnoredAddressesResponse();
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		try {
			DeviceManager dm = new DeviceManagerImpl();
			dm.setEm(em);
			if ("ADD".equals(command.getCommand())) {
				em.getTransaction().begin();
				dm.addIgnoredSubnet(command.getIgnoredSubnet());
				em.getTransaction().commit();
			} else if ("REMOVE".equals(command.getCommand())) {
				em.getTransaction().begin();
				dm.removeIgnoredSubnet(command.getIgnoredSubnet());
				em.getTransaction().commit();
			}
			// The list is read after the commit, so it already includes the added or removed
			// subnet.
			response.setList((List) JpaUtils.removeProxiesFor(dm.findAllIgnoredSubnets()));
			response.setSuccess(true);
			// Runs after the list is read; if it throws, the catch reports failure and an empty
			// list even though the change is already committed.
			DeviceUtils.refreshIgnoredSubnets();
		} catch (Exception e) {
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			response.setSuccess(false);
			response.setList(new ArrayList<>());
			e.printStackTrace();
		} finally {
			em.close();
		}
		return response;
	}	
}
