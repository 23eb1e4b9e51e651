/* Stand-in for the host application's widget library: an input that can check its own value. */
package rs.zendenix.icmynet.view.commons.input.validation;

import rs.zendenix.icmynet.view.commons.input.InvalidInputException;

public interface IsValidatable {

	void validate() throws InvalidInputException;
}
