/* Stand-in for the host application's widget library: a header showing an image, a name and a description. */
package rs.zendenix.icmynet.view.commons.display;

import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.Image;

public interface HeaderDisplay {

	HasText getDisplayName();

	HasText getDisplayDescription();

	Image getDisplayImage();

	void hideTitle(boolean hidden);
}
