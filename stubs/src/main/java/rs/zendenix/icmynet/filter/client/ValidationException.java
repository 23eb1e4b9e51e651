/* Stand-in for the host application's filter editor: an entry in a builder failed validation. */
package rs.zendenix.icmynet.filter.client;

import rs.zendenix.icmynet.view.commons.input.InvalidInputException;

public class ValidationException extends InvalidInputException {

	private static final long serialVersionUID = 1L;

	public ValidationException() {
	}

	public ValidationException(String message) {
		super(message);
	}
}
