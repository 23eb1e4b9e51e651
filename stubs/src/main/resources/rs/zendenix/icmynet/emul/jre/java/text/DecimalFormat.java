/* Stand-in for the host application's JRE emulation: DecimalFormat in the browser, over GWT's NumberFormat. */
package java.text;

import com.google.gwt.i18n.client.NumberFormat;

public class DecimalFormat {

	private final NumberFormat format;

	public DecimalFormat(String pattern) {
		format = NumberFormat.getFormat(pattern);
	}

	public String format(double number) {
		return format.format(number);
	}
}
