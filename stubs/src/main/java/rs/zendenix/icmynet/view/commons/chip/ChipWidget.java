/* Stand-in for the host application's widget library: one named chip, clickable, with a remove mark while its group is edited. */
package rs.zendenix.icmynet.view.commons.chip;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.InlineLabel;

public class ChipWidget extends Composite {

	private final String name;

	ChipWidget(String name, ImageResource image, boolean removable, final ClickChipHandler clickHandler,
			final ClickHandler removeHandler) {
		this.name = name;
		FlowPanel panel = new FlowPanel();
		panel.setStyleName("chipWidget");
		Style style = panel.getElement().getStyle();
		style.setDisplay(Style.Display.INLINE_BLOCK);
		style.setMargin(2, Style.Unit.PX);
		style.setPaddingLeft(8, Style.Unit.PX);
		style.setPaddingRight(8, Style.Unit.PX);
		style.setProperty("borderRadius", "12px");
		style.setBackgroundColor("#E4E7EA");
		if (image != null) {
			Image img = new Image(image);
			img.getElement().getStyle().setVerticalAlign(Style.VerticalAlign.MIDDLE);
			img.getElement().getStyle().setMarginRight(4, Style.Unit.PX);
			panel.add(img);
		}
		InlineLabel label = new InlineLabel(name);
		if (clickHandler != null) {
			label.getElement().getStyle().setCursor(Style.Cursor.POINTER);
			label.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					clickHandler.onClick(ChipWidget.this);
				}
			});
		}
		panel.add(label);
		if (removable) {
			InlineLabel remove = new InlineLabel(" \u00D7");
			remove.setTitle("Remove");
			remove.getElement().getStyle().setCursor(Style.Cursor.POINTER);
			remove.addClickHandler(removeHandler);
			panel.add(remove);
		}
		initWidget(panel);
	}

	public String getName() {
		return name;
	}

	public interface ClickChipHandler {
		void onClick(ChipWidget chip);
	}
}
