/* Stand-in for the host application's expression model: a number picked out of a resource's text. */
package rs.zendenix.icmynet.model.expression;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.model.expression.provider.AbstractExpressionValueProvider;
import rs.zendenix.icmynet.model.filter.FormulaReader;

/**
 * Picks a number out of the text value of a resource (the simple expression it is based on). The
 * pattern is a piece of that text in which "*" stands for any text, "&lt;VAL&gt;" for the wanted
 * number, and any run of white space for any run of white space; it may match anywhere in the
 * text. Text form: REGEX(RESOURCE("output"), "load: &lt;VAL&gt; *").
 */
public class RegexExpression extends Expression {

	private static final long serialVersionUID = 1L;

	static final String REGEX = "REGEX";
	private static final String VAL = "<VAL>";

	private SimpleExpression expression;
	private String regexValue;

	public RegexExpression() {
	}

	public RegexExpression(SimpleExpression expression, String regexValue) {
		this.expression = expression;
		this.regexValue = regexValue;
	}

	@Override
	public <S> Double calculate(S source, AbstractExpressionValueProvider<S> provider) {
		if (expression == null || regexValue == null) {
			return null;
		}
		String text = provider.getText(source, expression.getFieldName(), expression.getFieldValue());
		String value = extract(text);
		if (value == null) {
			return null;
		}
		try {
			return Double.valueOf(value);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * @return the text matched by &lt;VAL&gt; in the given text, or null when the pattern does not
	 *         match (or has no &lt;VAL&gt;)
	 */
	public String extract(String text) {
		if (text == null || regexValue == null || !regexValue.contains(VAL)) {
			return null;
		}
		List<String> tokens = tokenize(regexValue.trim());
		String[] found = new String[1];
		for (int start = 0; start <= text.length(); start++) {
			if (match(tokens, 0, text, start, found)) {
				return found[0];
			}
		}
		return null;
	}

	/**
	 * Splits the pattern into literal pieces and the markers "*", "&lt;VAL&gt;" and " " (white
	 * space run).
	 */
	private static List<String> tokenize(String pattern) {
		List<String> tokens = new ArrayList<String>();
		StringBuilder literal = new StringBuilder();
		int i = 0;
		while (i < pattern.length()) {
			char c = pattern.charAt(i);
			String marker = null;
			int length = 1;
			if (pattern.startsWith(VAL, i)) {
				marker = VAL;
				length = VAL.length();
			} else if (c == '*') {
				marker = "*";
			} else if (Character.isWhitespace(c)) {
				marker = " ";
				while (i + length < pattern.length() && Character.isWhitespace(pattern.charAt(i + length))) {
					length++;
				}
			}
			if (marker != null) {
				if (literal.length() > 0) {
					tokens.add("L" + literal);
					literal.setLength(0);
				}
				tokens.add(marker);
			} else {
				literal.append(c);
			}
			i += length;
		}
		if (literal.length() > 0) {
			tokens.add("L" + literal);
		}
		return tokens;
	}

	private static boolean match(List<String> tokens, int t, String text, int pos, String[] found) {
		if (t == tokens.size()) {
			return true;
		}
		String token = tokens.get(t);
		if ("*".equals(token)) {
			for (int p = pos; p <= text.length(); p++) {
				if (match(tokens, t + 1, text, p, found)) {
					return true;
				}
			}
			return false;
		}
		if (" ".equals(token)) {
			int p = pos;
			while (p < text.length() && Character.isWhitespace(text.charAt(p))) {
				p++;
			}
			return p > pos && match(tokens, t + 1, text, p, found);
		}
		if (VAL.equals(token)) {
			int end = numberEnd(text, pos);
			for (int e = end; e > pos; e--) {
				String candidate = text.substring(pos, e);
				if (isNumber(candidate) && match(tokens, t + 1, text, e, found)) {
					found[0] = candidate;
					return true;
				}
			}
			return false;
		}
		String literal = token.substring(1);
		return text.startsWith(literal, pos) && match(tokens, t + 1, text, pos + literal.length(), found);
	}

	/**
	 * @return the end of the longest run of number characters (sign, digits, '.', exponent) at pos
	 */
	private static int numberEnd(String text, int pos) {
		int p = pos;
		while (p < text.length()) {
			char c = text.charAt(p);
			boolean sign = (c == '-' || c == '+') && (p == pos || text.charAt(p - 1) == 'e' || text.charAt(p - 1) == 'E');
			if (Character.isDigit(c) || c == '.' || sign || (c == 'e' || c == 'E') && p > pos) {
				p++;
			} else {
				break;
			}
		}
		return p;
	}

	private static boolean isNumber(String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	public String getDisplayText() {
		return (expression == null ? "?" : expression.getDisplayText()) + " ~ " + regexValue;
	}

	public SimpleExpression getExpression() {
		return expression;
	}

	public void setExpression(SimpleExpression expression) {
		this.expression = expression;
	}

	public String getRegexValue() {
		return regexValue;
	}

	public void setRegexValue(String regexValue) {
		this.regexValue = regexValue;
	}

	@Override
	public String toString() {
		return REGEX + "(" + expression + ", " + FormulaReader.quote(regexValue) + ")";
	}

	static RegexExpression read(FormulaReader reader) {
		reader.expect('(');
		RegexExpression regex = new RegexExpression();
		if (reader.nextIsString()) {
			reader.readString();
		} else {
			regex.setExpression(SimpleExpression.read(reader.readWord(), reader));
		}
		reader.expect(',');
		regex.setRegexValue(reader.readString());
		reader.expect(')');
		return regex;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof RegexExpression && toString().equals(obj.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
