/* Stand-in for the host application's filter editor: a validation rule for the nodes of some fields. */
package rs.zendenix.icmynet.filter.client.validation;

import java.util.Arrays;
import java.util.List;

import rs.zendenix.icmynet.filter.client.ValidationException;
import rs.zendenix.icmynet.model.filter.Validateable;
import rs.zendenix.icmynet.view.commons.input.validator.ValueValidator;

/**
 * Checks the builder nodes whose field name is one of the rule's field keys. validate() picks the
 * values to check and passes each to validateValue(), which runs the value validators.
 */
public abstract class Rule {

	private final ValueValidator[] validators;
	private final List<String> fieldKeys;

	public Rule(ValueValidator[] validators, String... fieldKeys) {
		this.validators = validators == null ? new ValueValidator[0] : validators;
		this.fieldKeys = Arrays.asList(fieldKeys == null ? new String[0] : fieldKeys);
	}

	/**
	 * @return true when the rule checks nodes of the given field
	 */
	public boolean appliesTo(Validateable validatable) {
		return validatable != null && fieldKeys.contains(validatable.getFieldName());
	}

	/**
	 * @throws ValidationException when the node is not valid
	 */
	public abstract boolean validate(Validateable validatable) throws ValidationException;

	/**
	 * Runs the validators in order.
	 *
	 * @throws ValidationException with the first validator's message
	 */
	protected void validateValue(String value) throws ValidationException {
		for (ValueValidator validator : validators) {
			String message = validator.validate(value);
			if (message != null) {
				throw new ValidationException(message);
			}
		}
	}
}
