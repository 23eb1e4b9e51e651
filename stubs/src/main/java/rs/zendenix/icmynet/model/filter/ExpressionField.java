/* Stand-in for the host application's filter model: an operand kind of an expression. */
package rs.zendenix.icmynet.model.filter;

import java.util.Map;

/**
 * An operand kind of an expression. A SELECT field offers the entries of its parameter map (key
 * stored, value shown); an INPUT field takes typed text.
 */
public class ExpressionField extends Field {

	private static final long serialVersionUID = 1L;

	private ArgumentType argumentType;
	private Map<String, String> param;

	public ExpressionField() {
	}

	public ExpressionField(String identifier, String name, ArgumentType argumentType) {
		super(identifier, name);
		this.argumentType = argumentType;
	}

	public ArgumentType getArgumentType() {
		return argumentType;
	}

	public Map<String, String> getParam() {
		return param;
	}

	public void setParam(Map<String, String> param) {
		this.param = param;
	}
}
