/* Stand-in for the host application's search panel: its images and styles. */
package rs.zendenix.icmynet.view.commons.panel.search.resources;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.resources.client.ImageResource;

public interface TreeSearchPanelBundle extends ClientBundle {

	TreeSearchPanelBundle INSTANCE = GWT.create(TreeSearchPanelBundle.class);

	interface Css extends CssResource {

		String addIcon();
	}

	@Source("add.png")
	ImageResource addIcon();

	@Source("TreeSearchPanel.css")
	Css css();
}
