/* Stand-in for the host application's expression model: one operand. */
package rs.zendenix.icmynet.model.expression;

import rs.zendenix.icmynet.model.expression.provider.AbstractExpressionValueProvider;
import rs.zendenix.icmynet.model.filter.FormulaReader;
import rs.zendenix.icmynet.model.filter.Validateable;

/**
 * One operand: a field (e.g. "RESOURCE", "COMPOSITE_RESOURCE", "SCALAR") and its value (the
 * resource name or the number). Text form: RESOURCE("cpu").
 */
public class SimpleExpression extends Expression implements Validateable {

	private static final long serialVersionUID = 1L;

	private String fieldName;
	private String fieldValue;

	public SimpleExpression() {
	}

	public SimpleExpression(String fieldName, String fieldValue) {
		this.fieldName = fieldName;
		this.fieldValue = fieldValue;
	}

	@Override
	public <S> Double calculate(S source, AbstractExpressionValueProvider<S> provider) {
		return provider.getValue(source, fieldName, fieldValue);
	}

	@Override
	public String getDisplayText() {
		return fieldValue == null ? "?" : fieldValue;
	}

	@Override
	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}

	@Override
	public String toString() {
		return fieldName + "(" + FormulaReader.quote(fieldValue) + ")";
	}

	static SimpleExpression read(String fieldName, FormulaReader reader) {
		reader.expect('(');
		String value = reader.readString();
		reader.expect(')');
		return new SimpleExpression(fieldName, value);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof SimpleExpression && toString().equals(obj.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
