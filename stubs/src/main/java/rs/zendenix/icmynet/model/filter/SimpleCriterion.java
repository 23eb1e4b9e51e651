/* Stand-in for the host application's filter model: one comparison of one field. */
package rs.zendenix.icmynet.model.filter;

import rs.zendenix.icmynet.model.filter.operation.comparison.Comparison;
import rs.zendenix.icmynet.model.filter.provider.AbstractValueProvider;

/**
 * Compares a field's value: for a plain comparison the value of fieldName is compared with
 * fieldParam1; for a keyed one ("OID:...") the value found under fieldParam1 is compared with
 * fieldParam2.
 */
public class SimpleCriterion extends Criterion implements Validateable {

	private static final long serialVersionUID = 1L;

	private String fieldName;
	private String op;
	private String fieldParam1;
	private String fieldParam2;

	public SimpleCriterion() {
	}

	public SimpleCriterion(String fieldName, String op, String fieldParam1, String fieldParam2) {
		this.fieldName = fieldName;
		this.op = op;
		this.fieldParam1 = fieldParam1;
		this.fieldParam2 = fieldParam2;
	}

	@Override
	public <T, S> boolean eval(S source, AbstractValueProvider<T, S> provider) {
		Comparison comparison = Comparison.getComparison(op);
		if (comparison.isKeyed()) {
			return comparison.compare(provider.getValue(source, fieldParam1), fieldParam2);
		}
		return comparison.compare(provider.getValue(source, fieldName), fieldParam1);
	}

	@Override
	public SimpleCriterion clone() {
		return new SimpleCriterion(fieldName, op, fieldParam1, fieldParam2);
	}

	@Override
	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public String getFieldParam1() {
		return fieldParam1;
	}

	public void setFieldParam1(String fieldParam1) {
		this.fieldParam1 = fieldParam1;
	}

	public String getFieldParam2() {
		return fieldParam2;
	}

	public void setFieldParam2(String fieldParam2) {
		this.fieldParam2 = fieldParam2;
	}

	/**
	 * Text form: "field" OPERATION "param1" ["param2"]; a missing first parameter followed by a
	 * second one is written as null.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(FormulaReader.quote(fieldName)).append(' ').append(op);
		if (fieldParam1 != null || fieldParam2 != null) {
			sb.append(' ').append(FormulaReader.quote(fieldParam1));
		}
		if (fieldParam2 != null) {
			sb.append(' ').append(FormulaReader.quote(fieldParam2));
		}
		return sb.toString();
	}

	static SimpleCriterion read(FormulaReader reader) {
		SimpleCriterion criterion = new SimpleCriterion();
		criterion.setFieldName(reader.readString());
		criterion.setOp(reader.readWord());
		if (reader.nextIsString()) {
			criterion.setFieldParam1(reader.readString());
			if (reader.nextIsString()) {
				criterion.setFieldParam2(reader.readString());
			}
		}
		return criterion;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SimpleCriterion)) {
			return false;
		}
		return toString().equals(obj.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
