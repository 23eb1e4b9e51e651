/* Stand-in for the host application's filter-action widgets: the style sheet the settings tables inject. */
package rs.zendenix.icmynet.commons.filteraction.client.css;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.resources.client.CssResource.NotStrict;

public interface CustomAdvancedFlexCssResources extends ClientBundle {

	CustomAdvancedFlexCssResources INSTANCE = GWT.create(CustomAdvancedFlexCssResources.class);

	@NotStrict
	@Source("customAdvancedFlex.css")
	CssResource css();
}
