/* Stand-in for the host application's widget library: a star showing an active/inactive flag; a click (when enabled) calls the ButtonClickHandler, which decides the new state. */
package rs.zendenix.icmynet.view.commons.button.highlight;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Label;

public class HighlightStar extends Composite {

	private final Label star = new Label();
	private boolean active;
	private boolean enabled = true;
	private ButtonClickHandler buttonClickHandler;

	public HighlightStar() {
		initWidget(star);
		setStyleName("highlightStar");
		star.getElement().getStyle().setFontSize(18, Style.Unit.PX);
		star.getElement().getStyle().setDisplay(Style.Display.INLINE_BLOCK);
		star.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				if (enabled && buttonClickHandler != null) {
					buttonClickHandler.onClick();
				}
			}
		});
		render();
	}

	public void setActive(boolean active) {
		this.active = active;
		render();
	}

	public boolean isActive() {
		return active;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		render();
	}

	public void setButtonClickHandler(ButtonClickHandler buttonClickHandler) {
		this.buttonClickHandler = buttonClickHandler;
	}

	private void render() {
		star.setText(active ? "\u2605" : "\u2606");
		star.getElement().getStyle().setColor(active ? "#F5A623" : "#9B9B9B");
		star.getElement().getStyle().setCursor(enabled ? Style.Cursor.POINTER : Style.Cursor.DEFAULT);
		star.getElement().getStyle().setOpacity(enabled ? 1 : 0.5);
	}

	public interface ButtonClickHandler {
		void onClick();
	}
}
