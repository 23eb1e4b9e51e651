/* Stand-in for the host application's widget library: a row of toggle buttons of which exactly one is down; a user click fires RadioToggleChangeEvent. */
package rs.zendenix.icmynet.view.commons.button;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.ToggleButton;

import rs.zendenix.icmynet.view.commons.button.event.RadioToggleChangeEvent;
import rs.zendenix.icmynet.view.commons.button.event.RadioToggleChangeHandler;

public class RadioToggleButton extends Composite {

	private final FlowPanel panel = new FlowPanel();
	private final List<ToggleButton> buttons = new ArrayList<ToggleButton>();
	private int selectedIndex = -1;

	/**
	 * @param options the button captions, in order
	 * @param buttonWidth the width of each button in pixels
	 */
	public RadioToggleButton(List<String> options, int buttonWidth) {
		initWidget(panel);
		setStyleName("radioToggleButton");
		panel.getElement().getStyle().setMarginTop(5, Style.Unit.PX);
		for (int i = 0; i < options.size(); i++) {
			final int index = i;
			ToggleButton button = new ToggleButton(options.get(i));
			button.setWidth(buttonWidth + "px");
			button.getElement().getStyle().setDisplay(Style.Display.INLINE_BLOCK);
			button.getElement().getStyle().setProperty("textAlign", "center");
			button.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					boolean changed = index != selectedIndex;
					setSelectedIndex(index);
					if (changed) {
						fireEvent(new RadioToggleChangeEvent(index));
					}
				}
			});
			buttons.add(button);
			panel.add(button);
		}
		if (!buttons.isEmpty()) {
			setSelectedIndex(0);
		}
	}

	public HandlerRegistration addValueChangeHandler(RadioToggleChangeHandler handler) {
		return addHandler(handler, RadioToggleChangeEvent.TYPE);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Selects the option without firing a change event.
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
		for (int i = 0; i < buttons.size(); i++) {
			buttons.get(i).setDown(i == index);
		}
	}

	public void setEnabled(boolean enabled) {
		for (ToggleButton button : buttons) {
			button.setEnabled(enabled);
		}
	}

	public void clearTopMargin() {
		panel.getElement().getStyle().setMarginTop(0, Style.Unit.PX);
	}
}
