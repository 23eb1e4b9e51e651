/* Stand-in for the host application's widget library: common part of SmartTextBox and SmartTextAreaBox (a text input with validators and an inline error message). */
package rs.zendenix.icmynet.view.commons.input;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TextBoxBase;

import rs.zendenix.icmynet.view.commons.input.resource.DefaultInputBundle;
import rs.zendenix.icmynet.view.commons.input.validation.IsValidatable;
import rs.zendenix.icmynet.view.commons.input.validator.ValueValidator;

public abstract class AbstractSmartBox<B extends TextBoxBase> extends Composite implements IsValidatable {

	private final B box;
	private final Image errorIcon;
	private final Label message;
	private final List<ValueValidator> validators = new ArrayList<ValueValidator>();
	private boolean autoValidate = true;
	private boolean showValidationError = true;
	private String context;

	protected AbstractSmartBox(B box) {
		this.box = box;
		FlowPanel panel = new FlowPanel();
		panel.setStyleName("smartBox");
		box.setWidth("100%");
		panel.add(box);
		errorIcon = new Image(DefaultInputBundle.instance.invalid());
		errorIcon.setStyleName("smartBoxErrorIcon");
		errorIcon.setVisible(false);
		panel.add(errorIcon);
		message = new Label();
		message.setStyleName("smartBoxValidationMessage");
		message.getElement().getStyle().setColor("#D8000C");
		message.getElement().getStyle().setFontSize(11, com.google.gwt.dom.client.Style.Unit.PX);
		message.setVisible(false);
		panel.add(message);
		initWidget(panel);

		// Automatic validation runs when the user leaves the field; errors only show, nothing throws.
		box.addBlurHandler(new BlurHandler() {
			@Override
			public void onBlur(BlurEvent event) {
				if (autoValidate) {
					try {
						validate();
					} catch (InvalidInputException e) {
						// the message is already shown
					}
				}
			}
		});
	}

	protected B getBox() {
		return box;
	}

	public void addValidator(ValueValidator validator) {
		validators.add(validator);
	}

	public void removeAllValidators() {
		validators.clear();
	}

	public void setAutoValidate(boolean autoValidate) {
		this.autoValidate = autoValidate;
	}

	public void setShowValidationError(boolean showValidationError) {
		this.showValidationError = showValidationError;
		if (!showValidationError) {
			clearVadidationMessage();
		}
	}

	/**
	 * Names what the field holds; it prefixes the message of the InvalidInputException.
	 */
	public void setContext(String context) {
		this.context = context;
	}

	/**
	 * Runs the validators in the order they were added and stops at the first error, which is
	 * shown under the field (unless error display is off) and thrown.
	 */
	@Override
	public void validate() throws InvalidInputException {
		String value = box.getText();
		for (ValueValidator validator : new ArrayList<ValueValidator>(validators)) {
			String error = validator.validate(value);
			if (error != null) {
				if (showValidationError) {
					message.setText(error);
					message.setVisible(true);
					errorIcon.setVisible(true);
					box.addStyleName("invalid");
				}
				throw new InvalidInputException(context != null ? context + ": " + error : error);
			}
		}
		clearVadidationMessage();
	}

	public void clearVadidationMessage() {
		message.setText("");
		message.setVisible(false);
		errorIcon.setVisible(false);
		box.removeStyleName("invalid");
	}

	/**
	 * Validates first; returns the text only when it is valid.
	 */
	public String getText() throws InvalidInputException {
		validate();
		return box.getText();
	}

	public String getValue() throws InvalidInputException {
		return getText();
	}

	/**
	 * The text as typed, without validation.
	 */
	public String getUncheckedTextValue() {
		return box.getText();
	}

	public void setText(String text) {
		box.setText(text);
		clearVadidationMessage();
	}

	public void setValue(String value) {
		setText(value);
	}

	public void setEnabled(boolean enabled) {
		box.setEnabled(enabled);
	}

	public void setReadOnly(boolean readOnly) {
		box.setReadOnly(readOnly);
	}

	public void setFocus(boolean focused) {
		box.setFocus(focused);
	}

	public HandlerRegistration addChangeHandler(ChangeHandler handler) {
		return box.addChangeHandler(handler);
	}

	public HandlerRegistration addKeyDownHandler(KeyDownHandler handler) {
		return box.addKeyDownHandler(handler);
	}
}
