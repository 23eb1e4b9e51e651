/* Stand-in for the host application's model: a user's access level in a module, lowest first. */
package rs.zendenix.icmynet.model.login.module;

public enum SecurityLevel {
	READ, WRITE
}
