/* Stand-in for the host application's widget library: a small "?" button that shows a help text in a popup while toggled on. */
package rs.zendenix.icmynet.view.commons.info;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.ToggleButton;

public class TipButton extends Composite {

	private final ToggleButton button = new ToggleButton("?");
	private final PopupPanel popup = new PopupPanel(true);

	public TipButton(String tip) {
		initWidget(button);
		setStyleName("tipButton");
		Label text = new Label(tip);
		text.getElement().getStyle().setPadding(8, Style.Unit.PX);
		text.getElement().getStyle().setFontSize(11, Style.Unit.PX);
		text.setWidth("300px");
		popup.setWidget(text);
		popup.addAutoHidePartner(button.getElement());
		popup.addCloseHandler(new CloseHandler<PopupPanel>() {
			@Override
			public void onClose(CloseEvent<PopupPanel> event) {
				button.setDown(false);
			}
		});
		button.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				if (button.isDown()) {
					popup.setPopupPosition(button.getAbsoluteLeft() + button.getOffsetWidth() + 5,
							button.getAbsoluteTop());
					popup.show();
				} else {
					popup.hide();
				}
			}
		});
	}

	/**
	 * Hides the tip and releases the button.
	 */
	public void resetState() {
		popup.hide();
		button.setDown(false);
	}
}
