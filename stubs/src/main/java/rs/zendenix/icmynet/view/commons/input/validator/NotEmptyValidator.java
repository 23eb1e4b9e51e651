/* Stand-in for the host application's widget library: rejects null, empty and blank values. */
package rs.zendenix.icmynet.view.commons.input.validator;

public class NotEmptyValidator implements ValueValidator {

	private final String message;

	public NotEmptyValidator() {
		this("Value cannot be empty");
	}

	public NotEmptyValidator(String message) {
		this.message = message;
	}

	@Override
	public String validate(String value) {
		if (value == null || value.trim().isEmpty()) {
			return message;
		}
		return null;
	}
}
