/* Stand-in for the host application's sign-in: the signed-in user's level is below what is asked. */
package rs.zendenix.icmynet.view.framework.client.service.exceptions;

public class InsufficientPriviledgesException extends Exception {

	private static final long serialVersionUID = 1L;

	public InsufficientPriviledgesException() { }

	public InsufficientPriviledgesException(String message) {
		super(message);
	}
}
