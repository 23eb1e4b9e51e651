/* Stand-in for the host application's filter model: a field the builders offer. */
package rs.zendenix.icmynet.model.filter;

import java.io.Serializable;

/**
 * A field offered by a builder: an identifier stored in the built criterion or expression, and the
 * name shown to the user.
 */
public abstract class Field implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * How the field's argument is entered: chosen from a list, or typed in.
	 */
	public enum ArgumentType {
		SELECT, INPUT
	}

	private String identifier;
	private String name;

	protected Field() {
	}

	protected Field(String identifier, String name) {
		this.identifier = identifier;
		this.name = name;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getName() {
		return name;
	}
}
