/* Stand-in for the host application's tree/table item: anything shown with a display text. */
package rs.zendenix.icmynet.utility;

public interface CommonDisplayItem {

	String getDisplayText();
}
