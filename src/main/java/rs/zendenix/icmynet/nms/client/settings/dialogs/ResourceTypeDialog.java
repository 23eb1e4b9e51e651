/*
 * Edits a ResourceType in a dialog box. The constructor builds the UI from UiBinder, fills the
 * value-type list, attaches OID validators and wires the buttons. setFieldValues copies the type's
 * current data into the widgets and so needs the constructor to have run first; addOkClickHandler
 * registers the callback that runs after a successful save. On save the widgets are checked and
 * then written back into the same ResourceType object that was passed in, after which the callback
 * runs and the dialog hides. Any failed check returns early and leaves the dialog open.
 */
package rs.zendenix.icmynet.nms.client.settings.dialogs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import java.util.List;

import rs.zendenix.icmynet.model.typology.ResourceCategory;
import rs.zendenix.icmynet.model.typology.ResourceType;
import rs.zendenix.icmynet.model.typology.ValueType;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.commons.dialog.resource.AdvancedDialogImageBundle;
import rs.zendenix.icmynet.view.commons.input.CustomListBox;
import rs.zendenix.icmynet.view.commons.input.InvalidInputException;
import rs.zendenix.icmynet.view.commons.input.SmartTextBox;
import rs.zendenix.icmynet.view.commons.input.validator.NotEmptyValidator;
import rs.zendenix.icmynet.view.commons.input.validator.OidValidator;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;

public class ResourceTypeDialog extends DialogBox {

	/**
	 * UiBinder instance to create component.
	 */
	private static ResourceTypeDialogUiBinder uiBinder = GWT.create(ResourceTypeDialogUiBinder.class);

	@UiField
	TextBox resourceCategoryName;

	@UiField
	SmartTextBox oid;

	@UiField
	TextBox description;

	@UiField
	TextBox unit;

	@UiField
	CustomListBox values;

	@UiField
	CheckBox hiddenCheckBox;

	@UiField
	CheckBox indName;

	@UiField
	CheckBox indDesc;

	@UiField
	ImageButton saveBtn;

	@UiField
	ImageButton cancelBtn;

	/**
	 * Optional callback run after a successful save and before hide(). It stays null until
	 * addOkClickHandler is called, and in that case saving only updates the object and hides the
	 * dialog.
	 */
	private AdvancedDialogClickHandler handler;

	/**
	 * Resource type edited by this dialog; it is filled in when the user saves.
	 */
	private ResourceType resourceType;

	/**
	 * Constructor for this dialog.
	 */
	public ResourceTypeDialog(ResourceType rt, List<ValueType> valueTypes, boolean isUsed) {
		// Keeps a reference to the caller's object, not a copy, so saving changes rt itself and
		// the caller reads the result through its own reference.
		resourceType = rt;
		// injecting styles
		AdvancedDialogImageBundle styleInstance = GWT.create(AdvancedDialogImageBundle.class);
		styleInstance.advancedInfoDialogCss().ensureInjected();

		// Binds the @UiField widgets; every use of those fields below depends on this running
		// first.
		setWidget(uiBinder.createAndBindUi(this));
		setStylePrimaryName("defaultAdvancedInfoDialog");

		setText("Add Resource Type");
		setPixelSize(350, 225);
		values.setWidth(215);
		// Each entry stores the ValueType itself as its value. The save handler casts it back, and
		// setFieldValues finds it again with indexOfValue.
		for (ValueType vt : valueTypes) {
			values.addItem(vt.toString(), vt);
		}

		oid.addValidator(new NotEmptyValidator());
		oid.addValidator(new OidValidator());
		// The OID is validated only when validate() is called on save, not as the text changes.
		oid.setAutoValidate(false);

		saveBtn.setImageResource(ButtonClientBundle.instance.ok(), ButtonClientBundle.instance.okDisabled());
		cancelBtn.setImageResource(ButtonClientBundle.instance.cancel(), ButtonClientBundle.instance.cancelDisabled());

		saveBtn.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {

				try {
					// An empty name is reported as a critical message. An invalid OID makes
					// validate() throw, and that path returns without posting a message here.
					if (resourceCategoryName.getText().isEmpty()) {
						Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, "You have to enter name."));
						return;
					} else {
						oid.validate();
					}
				} catch (InvalidInputException e) {
					return;
				}

				ValueType valueTypeSelected = (ValueType) values.getValue(values.getSelectedIndex());

				// A type already used in a composite resource type may only take number value
				// types. Returning here keeps the dialog open, and nothing is written yet.
				if (isUsed && !valueTypeSelected.isNumberType()) {
					Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, "You can not change value type to "
							+ valueTypeSelected.getName()
							+ ", because this resource type is already used in composite resource type. "
							+ "You can use only number value types."));

					return;
				}

				// new resource category will be created
				ResourceCategory resourceCategoryNew = new ResourceCategory();
				// The category is always a fresh object and replaces any category the type had. An
				// empty description or unit is stored as null, not as an empty string;
				// setFieldValues reverses this mapping.
				resourceCategoryNew.setName(resourceCategoryName.getText());
				resourceCategoryNew.setDescription(description.getText().isEmpty() ? null : description.getText());
				resourceCategoryNew.setUnit(unit.getText().isEmpty() ? null : unit.getText());

				// preparing resource type to return
				resourceType.setName(resourceCategoryName.getText());
				resourceType.setResourceCategory(resourceCategoryNew);

				try {
					// setOidPrefix can throw InvalidInputException, which keeps the dialog open.
					// By then the name and category have already been set on resourceType above.
					resourceType.setOidPrefix(oid.getText());
				} catch (InvalidInputException e) {
					return;
				}

				resourceType.setValueType((ValueType) values.getValue(values.getSelectedIndex()));

				resourceType.setIndDescription(indDesc.getValue());
				resourceType.setIndName(indName.getValue());
				resourceType.setHidden(hiddenCheckBox.getValue());

				// performing user defined actions
				if (handler != null) {
					// Runs after every field is written, so the callback sees the updated
					// resourceType.
					handler.onClick();
				}

				hide();
			}
		});

		cancelBtn.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// Cancel only hides the dialog; resourceType is left untouched.
				hide();

			}
		});

		// Deferred so that focus is requested after the constructor returns, once the caller has
		// had the chance to show the dialog.
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {

			@Override
			public void execute() {

				resourceCategoryName.setFocus(true);

			}
		});
	}

	/**
	 * populate fields with a data from resource type.
	 */
	public void setFieldValues() {
		// With an existing category the name is shown read-only, so saving keeps the same name;
		// without one the name is editable. A null description or unit shows as empty text.
		if (resourceType.getResourceCategory() != null) {
			resourceCategoryName.setText(resourceType.getResourceCategory().getName());
			resourceCategoryName.setEnabled(false);

			description.setText(resourceType.getResourceCategory().getDescription() != null ? resourceType
					.getResourceCategory().getDescription() : "");
			unit.setText(resourceType.getResourceCategory().getUnit() != null ? resourceType.getResourceCategory()
					.getUnit() : "");
		} else {
			resourceCategoryName.setEnabled(true);
		}

		// An unset OID or value type leaves that widget as it is, so a new type starts with an
		// empty OID and the list's default selection.
		if (resourceType.getOidPrefix() != null) {
			oid.setText(resourceType.getOidPrefix());
		}

		if (resourceType.getValueType() != null) {
			values.setSelectedIndex(values.indexOfValue(resourceType.getValueType()));
		}
		hiddenCheckBox.setValue(resourceType.isHidden());
		indDesc.setValue(resourceType.isIndDescription());
		indName.setValue(resourceType.isIndName());
	}

	/**
	 * Adds user defined OK button actions.
	 */
	public void addOkClickHandler(AdvancedDialogClickHandler handler) {
		this.handler = handler;
	}

	/**
	 * Interface for UI builder.
	 */
	interface ResourceTypeDialogUiBinder extends UiBinder<Widget, ResourceTypeDialog> {
	}

}
