/* Stand-in for the host application's IPv4 address parser: "a.b.c.d", "a.b.c.d/n" or "a.b.c.d-e.f.g.h" (the last part may also be just the last octet). */
package rs.zendenix.icmynet.common.address;

public class IPAddressFactory {

	/** Parses an address, subnet or range; throws IllegalArgumentException for anything else. */
	public static IPAddress createAddress(String text) {
		if (text == null) {
			throw new IllegalArgumentException("No IP address given");
		}
		String value = text.trim();
		int slash = value.indexOf('/');
		int dash = value.indexOf('-');
		if (slash > 0) {
			long base = parse(value.substring(0, slash), value);
			int bits = parseNumber(value.substring(slash + 1).trim(), 0, 32, value);
			long mask = bits == 0 ? 0 : (0xffffffffL << (32 - bits)) & 0xffffffffL;
			long low = base & mask;
			return new IPAddress(value, low, low | (~mask & 0xffffffffL));
		}
		if (dash > 0) {
			long low = parse(value.substring(0, dash), value);
			String end = value.substring(dash + 1).trim();
			long high = end.indexOf('.') < 0 ? (low & 0xffffff00L) | parseNumber(end, 0, 255, value) : parse(end, value);
			if (high < low) {
				throw new IllegalArgumentException("Invalid IP address range: " + value);
			}
			return new IPAddress(value, low, high);
		}
		long address = parse(value, value);
		return new IPAddress(value, address, address);
	}

	private static long parse(String address, String whole) {
		String[] octets = address.trim().split("\\.", -1);
		if (octets.length != 4) {
			throw new IllegalArgumentException("Invalid IP address: " + whole);
		}
		long value = 0;
		for (String octet : octets) {
			value = (value << 8) | parseNumber(octet, 0, 255, whole);
		}
		return value;
	}

	private static int parseNumber(String digits, int min, int max, String whole) {
		if (digits.isEmpty() || digits.length() > 3) {
			throw new IllegalArgumentException("Invalid IP address: " + whole);
		}
		for (int i = 0; i < digits.length(); i++) {
			if (digits.charAt(i) < '0' || digits.charAt(i) > '9') {
				throw new IllegalArgumentException("Invalid IP address: " + whole);
			}
		}
		int number = Integer.parseInt(digits);
		if (number < min || number > max) {
			throw new IllegalArgumentException("Invalid IP address: " + whole);
		}
		return number;
	}
}
