/*
 * Dialog that creates a new resource category or edits the one passed in. The constructor binds
 * the UiBinder layout, fills the name, description and unit boxes from the given category, and
 * wires OK and Cancel. On OK it either builds a new category or writes the boxes into the existing
 * one, then hides and calls the handler set by addOkClickHandler. That handler can read the
 * outcome through getResourceCategory. Cancel only hides and leaves the category unchanged.
 */
package rs.zendenix.icmynet.nms.client.settings.dialogs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.model.typology.ResourceCategory;
import rs.zendenix.icmynet.nms.client.locale.NmsSettingsMessages;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.commons.input.InvalidInputException;
import rs.zendenix.icmynet.view.commons.input.SmartTextBox;
import rs.zendenix.icmynet.view.commons.input.validator.NotEmptyValidator;

/**
 * Dialog for adding or editing a ResourceCategory
 * 
 */
public class ResourceCategoryDialog extends DialogBox {

	/**
	 * UI binder.
	 */
	interface ResourceCategoryDialogUiBinder extends UiBinder<Widget, ResourceCategoryDialog> {
	}

	/**
	 * Built once through GWT.create and shared by every dialog instance.
	 */
	private static ResourceCategoryDialogUiBinder uiBinder = GWT.create(ResourceCategoryDialogUiBinder.class);
	
	@UiField
	SmartTextBox name;
	
	@UiField
	SmartTextBox description;

	@UiField
	SmartTextBox unit;

	@UiField
	ImageButton ok;

	@UiField
	ImageButton cancel;

	private ResourceCategory resourceCategory;

	private AdvancedDialogClickHandler handler;

	public ResourceCategoryDialog() {
		this(null);
	}

	public ResourceCategoryDialog(ResourceCategory resourceCat) {
		setText(NmsSettingsMessages.instance.mainPanelTableResourceCategoryTitle());
		// Must come before any use of ok, cancel or the text boxes, because createAndBindUi is
		// what assigns those UiField widgets.
		setWidget(uiBinder.createAndBindUi(this));
		
		ok.setImageResource(ButtonClientBundle.instance.ok(), ButtonClientBundle.instance.okDisabled());
		cancel.setImageResource(ButtonClientBundle.instance.cancel(), ButtonClientBundle.instance.cancelDisabled());
		
		resourceCategory = resourceCat;
		// With no category the boxes receive null text, so a dialog for a new category opens
		// blank.
		name.setText(resourceCategory != null ? resourceCategory.getName() : null);
		description.setText(resourceCategory != null ? resourceCategory.getDescription() : null);
		unit.setText(resourceCategory != null ? resourceCategory.getUnit() : null);
		
		setStylePrimaryName("quick-device-dialog");

		ok.addClickHandler(new ClickHandler() {


			@Override
			public void onClick(ClickEvent event) {
				// If either branch throws InvalidInputException, hide and the handler call are
				// skipped. The dialog then stays open with the user's input still in the boxes.
				try {
					
					// Null means the dialog was opened for a new category. After the first
					// successful OK the field holds the created object.
					if (resourceCategory == null) {
						createResourceCategory();
					} else {
						editResourceCategory();
					}
					hide();
					// The handler is optional. It runs after the category has been written, so
					// reading getResourceCategory from inside it gives the new values.
					if (handler != null) {
						handler.onClick();
					}
				} catch (InvalidInputException e) {
					
				}
			}
		});

		cancel.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				hide();
			}
		});

		// Deferred until the current browser event has finished, so a caller that shows the dialog
		// right after constructing it has already attached the name box when focus is set.
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {

			@Override
			public void execute() {
				name.setFocus(true);
			}
		});

		validation();
	}

	private void createResourceCategory() throws InvalidInputException {
		
		ResourceCategory category = new ResourceCategory();
		category.setName(name.getText());
		category.setDescription(description.getText());
		category.setUnit(unit.getText());
		// Replaces the null field, which is how getResourceCategory returns the new category after
		// OK.
		resourceCategory = category;
	}
	
	private void editResourceCategory() throws InvalidInputException {
		
		// Edits the caller's object in place. Any holder of that reference sees the new values,
		// even without calling getResourceCategory.
		resourceCategory.setName(name.getText());
		resourceCategory.setDescription(description.getText());
		resourceCategory.setUnit(unit.getText());
	}
	
	private void validation() {

		// Only the name gets a validator. Description and unit may be left empty.
		name.addValidator(new NotEmptyValidator());
	}

	public void addOkClickHandler(AdvancedDialogClickHandler handler) {
		// Keeps a single handler, so a second call replaces the first.
		this.handler = handler;
	}

	public ResourceCategory getResourceCategory() {
		return resourceCategory;
	}
}
