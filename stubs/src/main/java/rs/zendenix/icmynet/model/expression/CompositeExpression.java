/* Stand-in for the host application's expression model: operands joined by one arithmetic operation. */
package rs.zendenix.icmynet.model.expression;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.model.expression.provider.AbstractExpressionValueProvider;
import rs.zendenix.icmynet.model.filter.FormulaReader;

/**
 * A group of expressions joined left to right by one operation, e.g. (a - b - c) is (a - b) - c.
 * Nested groups give precedence. Text form: ( RESOURCE("a") - RESOURCE("b") ).
 */
public class CompositeExpression extends Expression {

	private static final long serialVersionUID = 1L;

	/**
	 * The arithmetic operation of a group, with its symbol.
	 */
	public enum Operation {
		ADD("+"), SUBTRACT("-"), MULTIPLY("*"), DIVIDE("/");

		private final String symbol;

		Operation(String symbol) {
			this.symbol = symbol;
		}

		public String getSymbol() {
			return symbol;
		}

		public double apply(double a, double b) {
			switch (this) {
			case ADD:
				return a + b;
			case SUBTRACT:
				return a - b;
			case MULTIPLY:
				return a * b;
			default:
				return a / b;
			}
		}

		public static Operation fromSymbol(char symbol) {
			for (Operation op : values()) {
				if (op.symbol.charAt(0) == symbol) {
					return op;
				}
			}
			return null;
		}
	}

	private Operation operation = Operation.ADD;
	private List<Expression> expressions = new ArrayList<Expression>();

	public CompositeExpression() {
	}

	public CompositeExpression(Operation operation) {
		this.operation = operation;
	}

	/**
	 * An empty group has no value; a group of one is that expression's value.
	 */
	@Override
	public <S> Double calculate(S source, AbstractExpressionValueProvider<S> provider) {
		if (expressions == null || expressions.isEmpty()) {
			return null;
		}
		Double result = null;
		for (Expression expression : expressions) {
			Double value = expression.calculate(source, provider);
			if (value == null) {
				return null;
			}
			result = result == null ? value : Double.valueOf(operation.apply(result.doubleValue(), value.doubleValue()));
		}
		if (result.isNaN() || result.isInfinite()) {
			return null;
		}
		return result;
	}

	@Override
	public String getDisplayText() {
		StringBuilder sb = new StringBuilder("(");
		int i = 0;
		if (expressions != null) {
			for (Expression expression : expressions) {
				if (i++ > 0) {
					sb.append(' ').append(operation.getSymbol()).append(' ');
				}
				sb.append(expression.getDisplayText());
			}
		}
		return sb.append(")").toString();
	}

	public Operation getOperation() {
		return operation;
	}

	public void setOperation(Operation operation) {
		this.operation = operation;
	}

	public List<Expression> getExpressions() {
		return expressions;
	}

	public void setExpressions(List<Expression> expressions) {
		this.expressions = expressions;
	}

	public void addExpression(Expression expression) {
		if (expressions == null) {
			expressions = new ArrayList<Expression>();
		}
		expressions.add(expression);
	}

	/**
	 * Text form: ( part OP part ... ); an empty or single-part group carries its operation as
	 * ( OP: ) or ( OP: part ).
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("(");
		int size = expressions == null ? 0 : expressions.size();
		if (size < 2) {
			sb.append(' ').append(operation.getSymbol()).append(':');
		}
		for (int i = 0; i < size; i++) {
			if (i > 0) {
				sb.append(' ').append(operation.getSymbol());
			}
			sb.append(' ').append(expressions.get(i));
		}
		return sb.append(" )").toString();
	}

	static CompositeExpression read(FormulaReader reader) {
		reader.expect('(');
		CompositeExpression composite = new CompositeExpression();
		Operation first = Operation.fromSymbol(reader.peekChar());
		if (first != null) {
			reader.expect(reader.peekChar());
			reader.expect(':');
			composite.setOperation(first);
			if (reader.accept(')')) {
				return composite;
			}
			composite.addExpression(Expression.read(reader));
			reader.expect(')');
			return composite;
		}
		composite.addExpression(Expression.read(reader));
		Operation op = null;
		while (!reader.accept(')')) {
			Operation next = Operation.fromSymbol(reader.peekChar());
			if (next == null || op != null && next != op) {
				throw reader.error("operation " + (op == null ? "" : op.getSymbol()) + " expected");
			}
			op = next;
			reader.expect(reader.peekChar());
			composite.addExpression(Expression.read(reader));
		}
		if (op != null) {
			composite.setOperation(op);
		}
		return composite;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof CompositeExpression && toString().equals(obj.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
