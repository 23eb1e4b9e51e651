/* Stand-in for the host application's filter model: reads the text form of criteria and expressions. */
package rs.zendenix.icmynet.model.filter;

/**
 * Tokenizer for the text form written by Criterion.toString() and Expression.toString(). Tokens
 * are quoted strings ("..." with \" and \\ escapes), words (letters, digits, '_', ':', '.') and
 * single punctuation characters. Plain Java, so it works in the browser too.
 */
public class FormulaReader {

	private final String text;
	private int pos;

	public FormulaReader(String text) {
		this.text = text == null ? "" : text;
	}

	/**
	 * Quotes a value for the text form; null is written as the word null.
	 */
	public static String quote(String value) {
		if (value == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder("\"");
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.append('"').toString();
	}

	private void skipSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	private static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == ':' || c == '.';
	}

	public boolean atEnd() {
		skipSpace();
		return pos >= text.length();
	}

	/**
	 * @return the next character without consuming it, or 0 at the end
	 */
	public char peekChar() {
		skipSpace();
		return pos < text.length() ? text.charAt(pos) : 0;
	}

	/**
	 * @return true when the next token is a quoted string or the word null
	 */
	public boolean nextIsString() {
		char c = peekChar();
		return c == '"' || text.startsWith("null", pos) && (pos + 4 >= text.length() || !isWordChar(text.charAt(pos + 4)));
	}

	public boolean nextIsWord() {
		char c = peekChar();
		return c != 0 && isWordChar(c);
	}

	public void expect(char c) {
		if (peekChar() != c) {
			throw error("'" + c + "' expected");
		}
		pos++;
	}

	public boolean accept(char c) {
		if (peekChar() == c) {
			pos++;
			return true;
		}
		return false;
	}

	public String readWord() {
		skipSpace();
		int start = pos;
		while (pos < text.length() && isWordChar(text.charAt(pos))) {
			pos++;
		}
		if (start == pos) {
			throw error("word expected");
		}
		return text.substring(start, pos);
	}

	/**
	 * Reads a quoted string, or the word null (returned as null).
	 */
	public String readString() {
		skipSpace();
		if (pos < text.length() && text.charAt(pos) != '"') {
			String word = readWord();
			if ("null".equals(word)) {
				return null;
			}
			throw error("string expected");
		}
		expect('"');
		StringBuilder sb = new StringBuilder();
		while (pos < text.length()) {
			char c = text.charAt(pos++);
			if (c == '\\' && pos < text.length()) {
				sb.append(text.charAt(pos++));
			} else if (c == '"') {
				return sb.toString();
			} else {
				sb.append(c);
			}
		}
		throw error("unterminated string");
	}

	public void expectEnd() {
		if (!atEnd()) {
			throw error("unexpected text");
		}
	}

	public IllegalArgumentException error(String message) {
		return new IllegalArgumentException(message + " at " + pos + " in: " + text);
	}
}
