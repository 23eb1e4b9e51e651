/* Stand-in for the host application's widget library: a dialog box showing a widget above a row of buttons. */
package rs.zendenix.icmynet.view.commons.dialog;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.view.commons.dialog.button.DialogButton;

public class WidgetDialog extends DialogBox {

	private final FlowPanel buttons = new FlowPanel();

	public WidgetDialog(String title, Widget widget) {
		this(title, widget, new DialogButton[0]);
	}

	public WidgetDialog(String title, Widget widget, DialogButton[] dialogButtons) {
		super(false, true);
		setGlassEnabled(true);
		setText(title);
		setStyleName("widgetDialog", true);
		FlowPanel main = new FlowPanel();
		FlowPanel content = new FlowPanel();
		content.add(widget);
		main.add(content);
		buttons.getElement().getStyle().setProperty("textAlign", "right");
		buttons.getElement().getStyle().setPadding(5, Style.Unit.PX);
		for (DialogButton button : dialogButtons) {
			buttons.add(button);
		}
		main.add(buttons);
		setWidget(main);
	}

	/**
	 * Adds a button that calls the callback with itself and this dialog; the callback decides
	 * whether the dialog closes (see confirm).
	 */
	public DialogButton addButton(String text, ImageResource image, ImageResource disabledImage,
			DialogButton.Callback callback) {
		DialogButton button = new DialogButton(text, image, disabledImage, this, callback);
		button.getElement().getStyle().setMarginLeft(5, Style.Unit.PX);
		buttons.add(button);
		return button;
	}

	/**
	 * Adds a button without an image.
	 */
	public DialogButton addButton(String text, DialogButton.Callback callback) {
		return addButton(text, null, null, callback);
	}

	/**
	 * Adds a button that closes the dialog.
	 */
	public Button addCloseButton(String text) {
		Button button = new Button(text);
		button.getElement().getStyle().setMarginLeft(5, Style.Unit.PX);
		button.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				hide();
			}
		});
		buttons.add(button);
		return button;
	}

	/**
	 * Closes the dialog after its input was accepted.
	 */
	public void confirm() {
		hide();
	}
}
