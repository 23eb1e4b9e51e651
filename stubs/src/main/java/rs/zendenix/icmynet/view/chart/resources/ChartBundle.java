/* Stand-in for the host application's chart library: icons and styles of chart buttons. */
package rs.zendenix.icmynet.view.chart.resources;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.resources.client.ImageResource;

public interface ChartBundle extends ClientBundle {

	ChartBundle instance = Init.create();

	/**
	 * Creates the bundle and injects its styles once.
	 */
	class Init {
		static ChartBundle create() {
			ChartBundle bundle = GWT.create(ChartBundle.class);
			bundle.css().ensureInjected();
			return bundle;
		}
	}

	interface Css extends CssResource {
		String button();

		String enabled();
	}

	@Source("Chart.css")
	Css css();

	@Source("lineIcon.png")
	ImageResource lineIcon();

	@Source("areaIcon.png")
	ImageResource areaIcon();

	@Source("stepLineIcon.png")
	ImageResource stepLineIcon();

	@Source("stepAreaIcon.png")
	ImageResource stepAreaIcon();
}
