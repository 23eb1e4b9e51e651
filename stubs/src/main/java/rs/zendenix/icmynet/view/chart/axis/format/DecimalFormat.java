/* Stand-in for the host application's chart library: number labels with k/M/G suffixes. */
package rs.zendenix.icmynet.view.chart.axis.format;

import com.google.gwt.i18n.client.NumberFormat;

/**
 * Labels like 950, 1.5k, 20M; as many decimals as the tick spacing needs.
 */
public class DecimalFormat implements AxisFormat {

	private static final String[] SUFFIXES = { "", "k", "M", "G", "T", "P" };

	public DecimalFormat() {
	}

	@Override
	public String format(double value, double tickSpacing) {
		int power = 0;
		double scaled = value;
		double spacing = tickSpacing;
		while (Math.abs(scaled) >= 1000 && power < SUFFIXES.length - 1) {
			scaled /= 1000;
			spacing /= 1000;
			power++;
		}
		int decimals = 0;
		if (spacing > 0) {
			while (decimals < 6 && spacing * Math.pow(10, decimals) < 0.9999) {
				decimals++;
			}
		}
		StringBuilder pattern = new StringBuilder("0");
		if (decimals > 0) {
			pattern.append('.');
			for (int i = 0; i < decimals; i++) {
				pattern.append('0');
			}
		}
		return NumberFormat.getFormat(pattern.toString()).format(scaled) + SUFFIXES[power];
	}
}
