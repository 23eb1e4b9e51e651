/* Stand-in for the host application's widget library: accepts decimal numbers (blank values are left to NotEmptyValidator). */
package rs.zendenix.icmynet.view.commons.input.validator;

public class IsNumberValidator implements ValueValidator {

	@Override
	public String validate(String value) {
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		try {
			double d = Double.parseDouble(value.trim());
			if (Double.isNaN(d) || Double.isInfinite(d)) {
				return "Value must be a number";
			}
		} catch (NumberFormatException e) {
			return "Value must be a number";
		}
		return null;
	}
}
