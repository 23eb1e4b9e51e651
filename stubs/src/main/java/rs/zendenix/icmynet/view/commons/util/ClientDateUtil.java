/* Stand-in for the host application's widget library: the text form ("yyyy-MM-dd") in which client code stores dates. */
package rs.zendenix.icmynet.view.commons.util;

import java.util.Date;

import com.google.gwt.i18n.client.DateTimeFormat;

public class ClientDateUtil {

	private static final String STORAGE_FORMAT = "yyyy-MM-dd";

	private ClientDateUtil() {
	}

	public static String formatDate(Date date) {
		if (date == null) {
			return null;
		}
		return DateTimeFormat.getFormat(STORAGE_FORMAT).format(date);
	}

	/**
	 * @return the date, or null for null or text not in the storage format.
	 */
	public static Date parseString(String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		try {
			return DateTimeFormat.getFormat(STORAGE_FORMAT).parseStrict(text.trim());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
