/* Stand-in for the host application's Base64 helper (plain Java, usable in the GWT client): UTF-8 text to Base64. */
package rs.zendenix.icmynet.utility;

public class Base64Util {

	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	public static String encode(String text) {
		if (text == null) {
			return null;
		}
		byte[] bytes = utf8(text);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < bytes.length; i += 3) {
			int b0 = bytes[i] & 0xff;
			int b1 = i + 1 < bytes.length ? bytes[i + 1] & 0xff : 0;
			int b2 = i + 2 < bytes.length ? bytes[i + 2] & 0xff : 0;
			out.append(ALPHABET.charAt(b0 >> 2));
			out.append(ALPHABET.charAt(((b0 & 3) << 4) | (b1 >> 4)));
			out.append(i + 1 < bytes.length ? ALPHABET.charAt(((b1 & 15) << 2) | (b2 >> 6)) : '=');
			out.append(i + 2 < bytes.length ? ALPHABET.charAt(b2 & 63) : '=');
		}
		return out.toString();
	}

	private static byte[] utf8(String text) {
		byte[] buffer = new byte[text.length() * 4];
		int n = 0;
		for (int i = 0; i < text.length(); i++) {
			int c = text.codePointAt(i);
			if (Character.isSupplementaryCodePoint(c)) {
				i++;
			}
			if (c < 0x80) {
				buffer[n++] = (byte) c;
			} else if (c < 0x800) {
				buffer[n++] = (byte) (0xc0 | (c >> 6));
				buffer[n++] = (byte) (0x80 | (c & 0x3f));
			} else if (c < 0x10000) {
				buffer[n++] = (byte) (0xe0 | (c >> 12));
				buffer[n++] = (byte) (0x80 | ((c >> 6) & 0x3f));
				buffer[n++] = (byte) (0x80 | (c & 0x3f));
			} else {
				buffer[n++] = (byte) (0xf0 | (c >> 18));
				buffer[n++] = (byte) (0x80 | ((c >> 12) & 0x3f));
				buffer[n++] = (byte) (0x80 | ((c >> 6) & 0x3f));
				buffer[n++] = (byte) (0x80 | (c & 0x3f));
			}
		}
		byte[] result = new byte[n];
		System.arraycopy(buffer, 0, result, 0, n);
		return result;
	}
}
