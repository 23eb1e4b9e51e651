/* Stand-in for the host application's string helpers (GWT-translatable). */
package rs.zendenix.icmynet.utility.shared;

import java.util.Collection;

public class StringUtil {

	/** The items' toString() joined by the delimiter; null for a null collection. */
	public static String collectionToString(String delimiter, Collection<?> items) {
		if (items == null) {
			return null;
		}
		StringBuilder text = new StringBuilder();
		for (Object item : items) {
			if (text.length() > 0) {
				text.append(delimiter);
			}
			text.append(item);
		}
		return text.toString();
	}
}
