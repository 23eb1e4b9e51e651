/* Stand-in for the host application's panel library: a coloured legend mark with its name. */
package rs.zendenix.icmynet.view.commons.panel.legend;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.InlineLabel;

import rs.zendenix.icmynet.view.commons.panel.legend.css.LegendClientBundkle;

/**
 * A small square in the given colour followed by the name, as in a chart legend.
 */
public class LegendIconWidget extends Composite {

	public LegendIconWidget(String name, String color) {
		LegendClientBundkle.LegendPanelCss css = LegendClientBundkle.instance.legendPanelCss();
		css.ensureInjected();
		InlineLabel icon = new InlineLabel();
		icon.setStyleName(css.legendIcon());
		icon.getElement().getStyle().setBackgroundColor(color);
		InlineLabel label = new InlineLabel(name);
		label.setStyleName(css.legendText());
		FlowPanel panel = new FlowPanel();
		panel.setStyleName(css.legendItem());
		panel.add(icon);
		panel.add(label);
		initWidget(panel);
	}
}
