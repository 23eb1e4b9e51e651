/* Stand-in for the host application's widget library: accepts numbers other than zero (blank values are left to NotEmptyValidator). */
package rs.zendenix.icmynet.view.commons.input.validator;

public class NotZeroNumberValidator implements ValueValidator {

	@Override
	public String validate(String value) {
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		try {
			if (Double.parseDouble(value.trim()) == 0) {
				return "Value must not be zero";
			}
		} catch (NumberFormatException e) {
			return "Value must be a number";
		}
		return null;
	}
}
