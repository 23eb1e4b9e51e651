/* Stand-in for the host application's widget library: accepts whole numbers greater than zero (blank values are left to NotEmptyValidator). */
package rs.zendenix.icmynet.view.commons.input.validator;

public class PositiveNumberValidator implements ValueValidator {

	@Override
	public String validate(String value) {
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		try {
			if (Long.parseLong(value.trim()) <= 0) {
				return "Value must be a positive number";
			}
		} catch (NumberFormatException e) {
			return "Value must be a positive number";
		}
		return null;
	}
}
