/* Stand-in for the host application's client framework: how serious a message to the user is. */
package rs.zendenix.icmynet.view.framework.client.message;

public enum MessageType {
	INFO, WARNING, CRITICAL
}
