/* Stand-in for the host application's widget library: accepts an IPv4 address, optionally with a "/prefix" (0-32) subnet length; blank values are left to NotEmptyValidator. */
package rs.zendenix.icmynet.view.commons.input.validator;

public class IPAddressValidator implements ValueValidator {

	private static final String MESSAGE = "Invalid IP address";

	@Override
	public String validate(String value) {
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		String address = value.trim();
		int slash = address.indexOf('/');
		if (slash >= 0) {
			String prefix = address.substring(slash + 1);
			address = address.substring(0, slash);
			if (!isNumberInRange(prefix, 32)) {
				return MESSAGE;
			}
		}
		if (address.startsWith(".") || address.endsWith(".")) {
			return MESSAGE;
		}
		String[] octets = address.split("\\.");
		if (octets.length != 4) {
			return MESSAGE;
		}
		for (String octet : octets) {
			if (!isNumberInRange(octet, 255)) {
				return MESSAGE;
			}
		}
		return null;
	}

	private static boolean isNumberInRange(String s, int max) {
		if (s.isEmpty() || s.length() > 3) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return Integer.parseInt(s) <= max;
	}
}
