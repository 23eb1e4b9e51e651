/* Stand-in for the host application's expression model: supplies operand values to expressions. */
package rs.zendenix.icmynet.model.expression.provider;

/**
 * Gives the value of an expression operand (a field such as "RESOURCE", "COMPOSITE_RESOURCE" or
 * "SCALAR" with its value, e.g. the resource name) looked up in a source.
 *
 * @param <S> source type
 */
public abstract class AbstractExpressionValueProvider<S> {

	/**
	 * @return the operand's numeric value, or null when it has none
	 */
	public abstract Double getValue(S source, String fieldName, String fieldValue);

	/**
	 * @return the operand's value as text (what regex expressions match), or null when it has none
	 */
	public abstract String getText(S source, String fieldName, String fieldValue);
}
