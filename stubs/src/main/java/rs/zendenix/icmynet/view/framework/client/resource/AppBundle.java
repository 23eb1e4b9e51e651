/* Stand-in for the host application's resources: the application-wide and settings-page styles. */
package rs.zendenix.icmynet.view.framework.client.resource;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;

public interface AppBundle extends ClientBundle {

	AppBundle instance = GWT.create(AppBundle.class);

	@CssResource.NotStrict
	@Source("global.css")
	CssResource globalStyle();

	@CssResource.NotStrict
	@Source("settings.css")
	CssResource settingsStyle();
}
