/* Stand-in for the host application's settings: what the signed-in user may do in a module, from the sessions Framework loaded. */
package rs.zendenix.icmynet.view.framework.client.ui.settings.security;

import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.exceptions.InsufficientPriviledgesException;

public final class SettingsSecurity {

	private SettingsSecurity() { }

	/** True when the signed-in user's level in the module is at least the given one. */
	public static boolean isAuthorizedForSecurityLevel(SecurityLevel level, String module) {
		SecureSession session = Framework.getSession(module);
		return session != null && session.getLevel() != null && session.getLevel().compareTo(level) >= 0;
	}

	/** Throws unless the signed-in user's level in the module is at least the given one. */
	public static void requestSecurityLevel(SecurityLevel level, String module) throws InsufficientPriviledgesException {
		if (!isAuthorizedForSecurityLevel(level, module)) {
			throw new InsufficientPriviledgesException("You need " + level + " access to " + module + " to do this.");
		}
	}
}
