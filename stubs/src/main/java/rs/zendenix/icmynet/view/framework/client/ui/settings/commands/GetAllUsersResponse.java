/* Stand-in for the host application's settings: the users of the application. */
package rs.zendenix.icmynet.view.framework.client.ui.settings.commands;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.model.login.User;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class GetAllUsersResponse extends Response {

	private static final long serialVersionUID = 1L;

	private List<User> users = new ArrayList<User>();

	public GetAllUsersResponse() { }

	public List<User> getUsers() {
		return users;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}
}
