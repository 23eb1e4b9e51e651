/* Stand-in for the host application's string joiner: appended parts joined by a delimiter. */
package rs.zendenix.icmynet.utility;

public class ListAppender {

	private StringBuilder text = new StringBuilder();
	private String delimiter = ", ";
	private boolean empty = true;

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	public ListAppender append(String part) {
		if (!empty) {
			text.append(delimiter);
		}
		text.append(part);
		empty = false;
		return this;
	}

	@Override
	public String toString() {
		return text.toString();
	}
}
