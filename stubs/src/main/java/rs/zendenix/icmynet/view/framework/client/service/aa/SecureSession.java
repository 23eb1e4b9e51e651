/* Stand-in for the host application's sign-in: the signed-in user's session for one module. */
package rs.zendenix.icmynet.view.framework.client.service.aa;

import java.io.Serializable;

import rs.zendenix.icmynet.model.login.module.SecurityLevel;

public class SecureSession implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userName;
	private String module;
	private SecurityLevel level;

	public SecureSession() { }

	public SecureSession(String userName, String module, SecurityLevel level) {
		this.userName = userName;
		this.module = module;
		this.level = level;
	}

	public String getUserName() { return userName; }

	public String getModule() { return module; }

	public SecurityLevel getLevel() { return level; }
}
