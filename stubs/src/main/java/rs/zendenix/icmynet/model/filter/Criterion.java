/* Stand-in for the host application's filter model: a condition evaluated against a source. */
package rs.zendenix.icmynet.model.filter;

import java.io.Serializable;

import rs.zendenix.icmynet.model.filter.provider.AbstractValueProvider;

/**
 * A condition over values looked up in a source. toString() gives the text form, which parse()
 * reads back, e.g. AND "Match Condition" ( "RESOURCE_cpu" NUMBER_GREATER_THAN "90" ).
 */
public abstract class Criterion implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * @return whether the condition holds for the values the provider finds in the source
	 */
	public abstract <T, S> boolean eval(S source, AbstractValueProvider<T, S> provider);

	public abstract Criterion clone();

	/**
	 * Reads the text form written by toString().
	 *
	 * @return the criterion, or null for null or blank text
	 * @throws IllegalArgumentException on malformed text
	 */
	public static Criterion parse(String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		FormulaReader reader = new FormulaReader(text);
		Criterion criterion = read(reader);
		reader.expectEnd();
		return criterion;
	}

	static Criterion read(FormulaReader reader) {
		if (reader.nextIsString()) {
			return SimpleCriterion.read(reader);
		}
		return CompositeCriterion.read(reader);
	}
}
