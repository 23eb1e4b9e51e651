/* Stand-in for the host application's widget library: accepts values whose length lies between a minimum and a maximum. */
package rs.zendenix.icmynet.view.commons.input.validator;

public class LengthValidator implements ValueValidator {

	private final int min;
	private final int max;

	public LengthValidator(int min, int max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public String validate(String value) {
		int length = value == null ? 0 : value.length();
		if (length < min || length > max) {
			return "Value must be between " + min + " and " + max + " characters long";
		}
		return null;
	}
}
