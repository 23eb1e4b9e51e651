/* Stand-in for the host application's panel library: styles of the legend widgets. */
package rs.zendenix.icmynet.view.commons.panel.legend.css;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;

public interface LegendClientBundkle extends ClientBundle {

	LegendClientBundkle instance = GWT.create(LegendClientBundkle.class);

	interface LegendPanelCss extends CssResource {

		String legendItem();

		String legendIcon();

		String legendText();
	}

	@Source("legend.css")
	LegendPanelCss legendPanelCss();
}
