/* Stand-in for the host application's filter editor: the rules a builder checks its nodes with. */
package rs.zendenix.icmynet.filter.client.validation;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.filter.client.ValidationException;
import rs.zendenix.icmynet.model.filter.Validateable;

public class Validator {

	private final List<Rule> rules = new ArrayList<Rule>();

	public Validator() {
	}

	public void addRule(Rule rule) {
		rules.add(rule);
	}

	public void addRules(Rule... rules) {
		for (Rule rule : rules) {
			addRule(rule);
		}
	}

	public List<Rule> getRules() {
		return rules;
	}

	/**
	 * Runs every rule that applies to the node.
	 *
	 * @throws ValidationException from the first rule that fails
	 */
	public void validate(Validateable validatable) throws ValidationException {
		for (Rule rule : rules) {
			if (rule.appliesTo(validatable)) {
				rule.validate(validatable);
			}
		}
	}
}
