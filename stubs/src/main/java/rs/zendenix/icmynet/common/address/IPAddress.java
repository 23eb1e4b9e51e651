/* Stand-in for the host application's IPv4 address: a single address, a subnet "a.b.c.d/n" or a range "a.b.c.d-e.f.g.h". */
package rs.zendenix.icmynet.common.address;

import java.io.Serializable;

public class IPAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The address as written (kept, so it is stored and shown as the user typed it). */
	private String text;
	/** First and last address covered, as unsigned 32-bit values. */
	private long low;
	private long high;

	public IPAddress() {
	}

	IPAddress(String text, long low, long high) {
		this.text = text;
		this.low = low;
		this.high = high;
	}

	/** First address covered (for a single address, the address itself). */
	public long getLow() {
		return low;
	}

	/** Last address covered. */
	public long getHigh() {
		return high;
	}

	/** True when every address of this one lies within the other (a subnet or range). */
	public boolean fitsInto(IPAddress other) {
		return other != null && other.low <= low && high <= other.high;
	}

	/** Dotted form of an unsigned 32-bit address value. */
	public static String toDotted(long value) {
		return ((value >> 24) & 0xff) + "." + ((value >> 16) & 0xff) + "." + ((value >> 8) & 0xff) + "." + (value & 0xff);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof IPAddress)) {
			return false;
		}
		IPAddress other = (IPAddress) obj;
		return low == other.low && high == other.high;
	}

	@Override
	public int hashCode() {
		return (int) (low ^ (high >>> 7));
	}

	@Override
	public String toString() {
		return text;
	}
}
