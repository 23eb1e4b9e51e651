/* Stand-in for the host application's filter model: the comparisons a simple criterion applies. */
package rs.zendenix.icmynet.model.filter.operation.comparison;

import java.io.Serializable;

/**
 * A comparison named by an operation string. A plain name (e.g. "NUMBER_GREATER_THAN") compares
 * the value of the criterion's field with its first parameter. A name with a key prefix (e.g.
 * "OID:NUMBER_GREATER_THAN") is keyed: the first parameter names the value to look up (the OID)
 * and the second is compared with it, so it needs one parameter more.
 */
public class Comparison implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The comparison proper, with the number of compared parameters and its display name.
	 */
	public enum Type {
		NUMBER_GREATER_THAN(1, ">"),
		NUMBER_GREATER_THAN_OR_EQUAL(1, ">="),
		NUMBER_LESS_THAN(1, "<"),
		NUMBER_LESS_THAN_OR_EQUAL(1, "<="),
		NUMBER_EQUALS(1, "="),
		NUMBER_NOT_EQUAL(1, "!="),
		/** (value AND mask) equals mask; the parameter may also be "expected/mask". */
		NUMBER_MASKED_EQUALS(1, "masked equals"),
		STRING_EQUALS(1, "equals"),
		STRING_NOT_EQUAL(1, "not equal"),
		STRING_CONTAINS(1, "contains"),
		STRING_CONTAINS_CI(1, "contains (ignore case)"),
		OID_EXISTS(0, "exists"),
		OID_NOT_EXISTS(0, "does not exist");

		private final int parameters;
		private final String displayName;

		Type(int parameters, String displayName) {
			this.parameters = parameters;
			this.displayName = displayName;
		}

		public int getParameters() {
			return parameters;
		}

		public String getDisplayName() {
			return displayName;
		}
	}

	private String key;
	private Type type;

	public Comparison() {
	}

	public Comparison(String key, Type type) {
		this.key = key;
		this.type = type;
	}

	/**
	 * @param op operation name, e.g. "NUMBER_LESS_THAN" or "OID:STRING_EQUALS"
	 * @throws IllegalArgumentException for an unknown or null name
	 */
	public static Comparison getComparison(String op) {
		if (op == null) {
			throw new IllegalArgumentException("No comparison given");
		}
		int colon = op.lastIndexOf(':');
		String key = colon < 0 ? null : op.substring(0, colon);
		String name = colon < 0 ? op : op.substring(colon + 1);
		for (Type t : Type.values()) {
			if (t.name().equals(name)) {
				return new Comparison(key, t);
			}
		}
		throw new IllegalArgumentException("Unknown comparison: " + op);
	}

	/**
	 * @return the operation name this comparison was read from
	 */
	public String getName() {
		return key == null ? type.name() : key + ":" + type.name();
	}

	public Type getType() {
		return type;
	}

	/**
	 * @return the key prefix ("OID"), or null for a comparison of the field's own value
	 */
	public String getKey() {
		return key;
	}

	public boolean isKeyed() {
		return key != null;
	}

	public int getNumberOfRequiredParameters() {
		return type.getParameters() + (isKeyed() ? 1 : 0);
	}

	public String getDisplayName() {
		return type.getDisplayName();
	}

	/**
	 * Compares a looked-up value with the comparison's parameter. A missing (null) value matches
	 * only OID_NOT_EXISTS; text that is not a number never matches a numeric comparison.
	 */
	public boolean compare(Object value, String param) {
		if (type == Type.OID_EXISTS) {
			return value != null;
		}
		if (type == Type.OID_NOT_EXISTS) {
			return value == null;
		}
		if (value == null || param == null) {
			return false;
		}
		String text = value.toString().trim();
		switch (type) {
		case STRING_EQUALS:
			return text.equals(param);
		case STRING_NOT_EQUAL:
			return !text.equals(param);
		case STRING_CONTAINS:
			return text.contains(param);
		case STRING_CONTAINS_CI:
			return text.toLowerCase().contains(param.toLowerCase());
		case NUMBER_MASKED_EQUALS:
			return maskedEquals(text, param.trim());
		default:
			break;
		}
		double v;
		double p;
		try {
			v = value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(text);
			p = Double.parseDouble(param.trim());
		} catch (NumberFormatException e) {
			return false;
		}
		switch (type) {
		case NUMBER_GREATER_THAN:
			return v > p;
		case NUMBER_GREATER_THAN_OR_EQUAL:
			return v >= p;
		case NUMBER_LESS_THAN:
			return v < p;
		case NUMBER_LESS_THAN_OR_EQUAL:
			return v <= p;
		case NUMBER_EQUALS:
			return v == p;
		case NUMBER_NOT_EQUAL:
			return v != p;
		default:
			return false;
		}
	}

	private static boolean maskedEquals(String value, String param) {
		try {
			long v = parseLong(value);
			int slash = param.indexOf('/');
			long mask;
			long expected;
			if (slash < 0) {
				mask = parseLong(param);
				expected = mask;
			} else {
				expected = parseLong(param.substring(0, slash).trim());
				mask = parseLong(param.substring(slash + 1).trim());
			}
			return (v & mask) == (expected & mask);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static long parseLong(String s) {
		if (s.startsWith("0x") || s.startsWith("0X")) {
			return Long.parseLong(s.substring(2), 16);
		}
		return Long.parseLong(s);
	}

	@Override
	public String toString() {
		return getName();
	}
}
