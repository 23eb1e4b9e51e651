/* Stand-in for the host application's widget library: images of the input widgets. */
package rs.zendenix.icmynet.view.commons.input.resource;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;

public interface DefaultInputBundle extends ClientBundle {

	DefaultInputBundle instance = GWT.create(DefaultInputBundle.class);

	@Source("invalid.png")
	ImageResource invalid();
}
