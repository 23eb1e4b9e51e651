/* Stand-in for the host application's expression model: a formula giving a number from a source. */
package rs.zendenix.icmynet.model.expression;

import java.io.Serializable;

import rs.zendenix.icmynet.model.expression.provider.AbstractExpressionValueProvider;
import rs.zendenix.icmynet.model.filter.FormulaReader;

/**
 * A formula over operands looked up in a source (e.g. a monitor's resource map). toString() gives
 * the text form, which parse() reads back, e.g. ( RESOURCE("ifInOctets") * SCALAR("8") ).
 */
public abstract class Expression implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * @return the value, or null when an operand has no value or the result is not a finite number
	 */
	public abstract <S> Double calculate(S source, AbstractExpressionValueProvider<S> provider);

	/**
	 * @return a readable form for the user, e.g. ifInOctets * 8
	 */
	public abstract String getDisplayText();

	/**
	 * Reads the text form written by toString().
	 *
	 * @return the expression, or null for null or blank text
	 * @throws IllegalArgumentException on malformed text
	 */
	public static Expression parse(String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		FormulaReader reader = new FormulaReader(text);
		Expression expression = read(reader);
		reader.expectEnd();
		return expression;
	}

	static Expression read(FormulaReader reader) {
		if (reader.peekChar() == '(') {
			return CompositeExpression.read(reader);
		}
		String word = reader.readWord();
		if (RegexExpression.REGEX.equals(word)) {
			return RegexExpression.read(reader);
		}
		return SimpleExpression.read(word, reader);
	}
}
