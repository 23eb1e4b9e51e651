/* Stand-in for the host application's chart colour palette: a fixed list of colours picked by index. */
package rs.zendenix.icmynet.utility;

public class Colors {

	private static final String[] PALETTE = { "#3366CC", "#DC3912", "#FF9900", "#109618", "#990099", "#0099C6",
			"#DD4477", "#66AA00", "#B82E2E", "#316395", "#994499", "#22AA99", "#AAAA11", "#6633CC", "#E67300",
			"#8B0707" };

	private static Colors instance;

	public static Colors getInstance() {
		if (instance == null) {
			instance = new Colors();
		}
		return instance;
	}

	/** Colour for any non-negative index; the palette repeats. */
	public String get(int index) {
		return PALETTE[Math.abs(index % PALETTE.length)];
	}
}
