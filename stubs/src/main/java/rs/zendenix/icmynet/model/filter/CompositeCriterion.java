/* Stand-in for the host application's filter model: criteria joined by AND or OR. */
package rs.zendenix.icmynet.model.filter;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.model.filter.operation.LogicalOperation;
import rs.zendenix.icmynet.model.filter.provider.AbstractValueProvider;

/**
 * A named group of criteria joined by one operation. An empty group holds for no source.
 */
public class CompositeCriterion extends Criterion {

	private static final long serialVersionUID = 1L;

	private String name;
	private LogicalOperation op = LogicalOperation.AND;
	private List<Criterion> criterions = new ArrayList<Criterion>();

	public CompositeCriterion() {
	}

	public CompositeCriterion(String name, LogicalOperation op) {
		this.name = name;
		this.op = op;
	}

	@Override
	public <T, S> boolean eval(S source, AbstractValueProvider<T, S> provider) {
		if (isEmpty()) {
			return false;
		}
		for (Criterion criterion : criterions) {
			boolean value = criterion.eval(source, provider);
			if (op == LogicalOperation.OR && value) {
				return true;
			}
			if (op != LogicalOperation.OR && !value) {
				return false;
			}
		}
		return op != LogicalOperation.OR;
	}

	/**
	 * @return true when the group holds no criterion
	 */
	public boolean isEmpty() {
		return criterions == null || criterions.isEmpty();
	}

	/**
	 * Deep copy: the parts are cloned too.
	 */
	@Override
	public CompositeCriterion clone() {
		CompositeCriterion copy = new CompositeCriterion(name, op);
		if (criterions != null) {
			for (Criterion criterion : criterions) {
				copy.addCriterion(criterion.clone());
			}
		}
		return copy;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public LogicalOperation getOp() {
		return op;
	}

	public void setOp(LogicalOperation op) {
		this.op = op;
	}

	public List<Criterion> getCriterions() {
		return criterions;
	}

	public void setCriterions(List<Criterion> criterions) {
		this.criterions = criterions;
	}

	public void addCriterion(Criterion criterion) {
		if (criterions == null) {
			criterions = new ArrayList<Criterion>();
		}
		criterions.add(criterion);
	}

	/**
	 * Text form: OP ["name"] ( part OP part ... ).
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(op == null ? LogicalOperation.AND : op);
		if (name != null) {
			sb.append(' ').append(FormulaReader.quote(name));
		}
		sb.append(" (");
		int i = 0;
		if (criterions != null) {
			for (Criterion criterion : criterions) {
				if (i++ > 0) {
					sb.append(' ').append(op == null ? LogicalOperation.AND : op);
				}
				sb.append(' ').append(criterion);
			}
		}
		return sb.append(" )").toString();
	}

	static CompositeCriterion read(FormulaReader reader) {
		String word = reader.readWord();
		LogicalOperation op;
		try {
			op = LogicalOperation.valueOf(word);
		} catch (IllegalArgumentException e) {
			throw reader.error("AND or OR expected");
		}
		CompositeCriterion composite = new CompositeCriterion(null, op);
		if (reader.nextIsString()) {
			composite.setName(reader.readString());
		}
		reader.expect('(');
		if (!reader.accept(')')) {
			composite.addCriterion(Criterion.read(reader));
			while (!reader.accept(')')) {
				if (!word.equals(reader.readWord())) {
					throw reader.error(word + " expected");
				}
				composite.addCriterion(Criterion.read(reader));
			}
		}
		return composite;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CompositeCriterion)) {
			return false;
		}
		return toString().equals(obj.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
