/* Stand-in for the host application's widget library: the header of an overview page (icon, name, description). */
package rs.zendenix.icmynet.view.commons.display;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;

public class OverviewHeaderWidget extends Composite implements HeaderDisplay {

	private final Image image = new Image();
	private final Label name = new Label();
	private final Label description = new Label();
	private final FlowPanel title = new FlowPanel();

	public OverviewHeaderWidget() {
		FlowPanel panel = new FlowPanel();
		panel.setStyleName("overviewHeaderWidget");
		image.getElement().getStyle().setFloat(Style.Float.LEFT);
		image.getElement().getStyle().setMarginRight(10, Style.Unit.PX);
		panel.add(image);
		name.getElement().getStyle().setFontSize(18, Style.Unit.PX);
		name.getElement().getStyle().setFontWeight(Style.FontWeight.BOLD);
		title.add(name);
		description.getElement().getStyle().setColor("#696D71");
		title.add(description);
		panel.add(title);
		initWidget(panel);
	}

	@Override
	public HasText getDisplayName() {
		return name;
	}

	@Override
	public HasText getDisplayDescription() {
		return description;
	}

	@Override
	public Image getDisplayImage() {
		return image;
	}

	@Override
	public void hideTitle(boolean hidden) {
		title.setVisible(!hidden);
	}
}
