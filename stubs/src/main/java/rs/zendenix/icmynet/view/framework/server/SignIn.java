/* Stand-in for the host application's sign-in: one signed-in user whose name, password, e-mail and level per module come from HostSettings. */
package rs.zendenix.icmynet.view.framework.server;

import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.view.framework.client.service.aa.MD5CustomDigest;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;

public final class SignIn {

	private SignIn() { }

	public static String userName() {
		return HostSettings.get("signin.user.name");
	}

	public static String email() {
		return HostSettings.get("signin.user.email");
	}

	/** The signed-in user's level in a module; null where the user has none. */
	public static SecurityLevel level(String module) {
		String level = HostSettings.get("signin.user.level." + module);
		return level == null ? null : SecurityLevel.valueOf(level.trim());
	}

	public static SecureSession session(String module) {
		return new SecureSession(userName(), module, level(module));
	}

	public static boolean passwordMatches(String passwordDigest) {
		return MD5CustomDigest.digestPassword(HostSettings.get("signin.user.password")).equals(passwordDigest);
	}
}
