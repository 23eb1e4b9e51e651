/* Stand-in for the host application's widget library: checks one text value (plain Java, shared with the server). */
package rs.zendenix.icmynet.view.commons.input.validator;

public interface ValueValidator {

	/**
	 * @return null when the value is valid, otherwise the error message.
	 */
	String validate(String value);
}
