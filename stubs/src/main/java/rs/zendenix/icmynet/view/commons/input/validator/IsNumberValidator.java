/* Stand-in for the host application's widget library: accepts whole numbers, as the module's callers read them with Integer.parseInt. */
package rs.zendenix.icmynet.view.commons.input.validator;

public class IsNumberValidator implements ValueValidator {

	@Override
	public String validate(String value) {
		try {
			Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return "Value must be a whole number";
		}
		return null;
	}
}
