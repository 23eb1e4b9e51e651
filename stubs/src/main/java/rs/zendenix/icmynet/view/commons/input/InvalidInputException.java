/* Stand-in for the host application's widget library: the error an input widget raises when its value fails validation. */
package rs.zendenix.icmynet.view.commons.input;

public class InvalidInputException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidInputException() {
	}

	public InvalidInputException(String message) {
		super(message);
	}
}
