/* Stand-in for the host application's widget library: a star button showing whether something is highlighted; clicking does not change it by itself (the click handler sets it). */
package rs.zendenix.icmynet.view.commons.button;

import com.google.gwt.user.client.ui.Button;

public class HighlightButton extends Button {

	private static final String STAR_ON = "\u2605";
	private static final String STAR_OFF = "\u2606";

	private boolean selected;

	public HighlightButton() {
		setStyleName("highlightButton");
		getElement().getStyle().setBackgroundColor("transparent");
		getElement().getStyle().setBorderWidth(0, com.google.gwt.dom.client.Style.Unit.PX);
		setSelected(false);
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		setText(selected ? STAR_ON : STAR_OFF);
		getElement().getStyle().setColor(selected ? "#F5A623" : "#9B9B9B");
		setStyleName("highlightButtonSelected", selected);
	}

	public boolean isSelected() {
		return selected;
	}
}
