/* Stand-in for the host application's user management: the users of the application, i.e. the signed-in user of SignIn
 * (given a row in framework.user_account the first time) and any others that table holds. */
package rs.zendenix.icmynet.view.framework.server.settings;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.model.login.User;
import rs.zendenix.icmynet.view.framework.client.ui.settings.commands.GetAllUsersCommand;
import rs.zendenix.icmynet.view.framework.client.ui.settings.commands.GetAllUsersResponse;
import rs.zendenix.icmynet.view.framework.server.HostSettings;
import rs.zendenix.icmynet.view.framework.server.SignIn;
import rs.zendenix.icmynet.view.framework.server.rpc.EmCommandHandler;

public class GetAllUsersHandler extends EmCommandHandler<GetAllUsersCommand, GetAllUsersResponse> {

	@Override
	public Class<GetAllUsersCommand> getCommandClass() {
		return GetAllUsersCommand.class;
	}

	@Override
	public GetAllUsersResponse handle(EntityManager em, GetAllUsersCommand command) {
		ensureSignedInUser(em);
		List<User> users = em.createQuery("SELECT u FROM User u ORDER BY u.lastName, u.firstName, u.userName", User.class)
				.getResultList();
		for (User user : users) {
			em.detach(user);
		}
		GetAllUsersResponse response = new GetAllUsersResponse();
		response.setUsers(new ArrayList<User>(users));
		response.setSuccess(true);
		return response;
	}

	private static void ensureSignedInUser(EntityManager em) {
		String userName = SignIn.userName();
		List<User> found = em.createQuery("SELECT u FROM User u WHERE u.userName = :name", User.class)
				.setParameter("name", userName).getResultList();
		if (!found.isEmpty()) {
			return;
		}
		User user = new User();
		user.setUserName(userName);
		user.setFirstName(HostSettings.get("signin.user.firstName"));
		user.setLastName(HostSettings.get("signin.user.lastName"));
		user.setEmail(SignIn.email());
		em.getTransaction().begin();
		em.persist(user);
		em.getTransaction().commit();
	}
}
