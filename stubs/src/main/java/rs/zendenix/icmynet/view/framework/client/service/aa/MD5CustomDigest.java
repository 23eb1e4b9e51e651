/* Stand-in for the host application's sign-in: the MD5 digest (lower-case hex) that passwords travel as; plain Java so GWT can translate it. */
package rs.zendenix.icmynet.view.framework.client.service.aa;

public final class MD5CustomDigest {

	private static final int[] SHIFT = { 7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21 };
	private static final int[] K = new int[64];

	static {
		for (int i = 0; i < 64; i++) {
			K[i] = (int) (long) Math.floor(Math.abs(Math.sin(i + 1)) * 4294967296.0);
		}
	}

	private MD5CustomDigest() { }

	public static String digestPassword(String password) {
		byte[] message = (password == null ? "" : password).getBytes(java.nio.charset.StandardCharsets.UTF_8);
		int blocks = ((message.length + 8) >>> 6) + 1;
		byte[] padded = new byte[blocks << 6];
		System.arraycopy(message, 0, padded, 0, message.length);
		padded[message.length] = (byte) 0x80;
		long bits = (long) message.length << 3;
		for (int i = 0; i < 8; i++) {
			padded[padded.length - 8 + i] = (byte) (bits >>> (8 * i));
		}
		int a0 = 0x67452301, b0 = 0xefcdab89, c0 = 0x98badcfe, d0 = 0x10325476;
		int[] m = new int[16];
		for (int block = 0; block < blocks; block++) {
			for (int j = 0; j < 16; j++) {
				int o = (block << 6) + (j << 2);
				m[j] = (padded[o] & 0xff) | (padded[o + 1] & 0xff) << 8 | (padded[o + 2] & 0xff) << 16 | (padded[o + 3] & 0xff) << 24;
			}
			int a = a0, b = b0, c = c0, d = d0;
			for (int i = 0; i < 64; i++) {
				int f, g;
				if (i < 16) { f = (b & c) | (~b & d); g = i; }
				else if (i < 32) { f = (d & b) | (~d & c); g = (5 * i + 1) & 15; }
				else if (i < 48) { f = b ^ c ^ d; g = (3 * i + 5) & 15; }
				else { f = c ^ (b | ~d); g = (7 * i) & 15; }
				int t = d;
				d = c;
				c = b;
				// shifts, not Integer.rotateLeft: in the browser the int sum is not wrapped to 32 bits, the shifts wrap it
				int x = a + f + K[i] + m[g], s = SHIFT[(i >>> 4 << 2) | (i & 3)];
				b = b + (x << s | x >>> 32 - s);
				a = t;
			}
			a0 += a; b0 += b; c0 += c; d0 += d;
		}
		StringBuilder hex = new StringBuilder();
		for (int word : new int[] { a0, b0, c0, d0 }) {
			for (int i = 0; i < 4; i++) {
				int v = (word >>> (8 * i)) & 0xff;
				hex.append(Character.forDigit(v >>> 4, 16)).append(Character.forDigit(v & 15, 16));
			}
		}
		return hex.toString();
	}
}
