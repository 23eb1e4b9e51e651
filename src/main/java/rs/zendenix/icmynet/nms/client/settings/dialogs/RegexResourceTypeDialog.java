/*
 * Dialog for creating or editing a resource type whose value is pulled from another resource's
 * text output with an NVRegEx pattern. The constructor offers only string-valued resource types as
 * the base. It binds the form, wires Cancel and Save, fills the fields when the composite type
 * already has a category, and centres the dialog. Save validates the input. It then builds a new
 * ResourceCategory, reuses or creates a RegexExpression around a SimpleExpression on field
 * "RESOURCE", and writes everything into the composite type passed in. Finally it calls the
 * handler registered through addOkClickHandler and hides the dialog.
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

import rs.zendenix.icmynet.model.expression.Expression;
import rs.zendenix.icmynet.model.expression.RegexExpression;
import rs.zendenix.icmynet.model.expression.SimpleExpression;
import rs.zendenix.icmynet.model.typology.ResourceCategory;
import rs.zendenix.icmynet.model.typology.ResourceCompositeType;
import rs.zendenix.icmynet.model.typology.ResourceType;
import rs.zendenix.icmynet.model.typology.ValueType;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.commons.dialog.resource.AdvancedDialogImageBundle;
import rs.zendenix.icmynet.view.commons.info.TipButton;
import rs.zendenix.icmynet.view.commons.input.CustomListBox;
import rs.zendenix.icmynet.view.commons.input.InvalidInputException;
import rs.zendenix.icmynet.view.commons.input.SmartTextAreaBox;
import rs.zendenix.icmynet.view.commons.input.validator.ValueValidator;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;

public class RegexResourceTypeDialog extends DialogBox {

	/**
	 * Marker that every NVRegEx text must contain; the validator and validate() both check for it.
	 */
	private final static String VAL = "<VAL>";
	private final static String THE_POSITION_OF_DESIRED_VALUE = "The positon of desired value for this resource is not defined as "
			+ "\"VAL\" between angle brackets. Please check help again and set up NVRegEx as required.";
	private final static String YOU_HAVE_TO_ENTER_NAME = "You have to enter name.";
	private final static String YOU_HAVE_TO_ENTER_NVREGEX = "You have to enter NVRegEx expression.";
	/**
	 * Written as HTML markup, with the marker escaped as &lt;VAL&gt; so it shows as literal text.
	 */
	private static final String TOOLTIP_HELP_TEXT = 
			"Find text output of resource choosen above and paste it here. Keep key parts of output "
			+ "unchanged and define position of desired value for this resource by replacing it with &lt;VAL&gt;."
			+ "<br>Put * as a wildcard to match any other text.<br>"
			+"Keep in mind that every variable part of output must be replaced with * wildcard.";

	private static CompositeResourceTypeDialogUiBinder uiBinder = GWT.create(CompositeResourceTypeDialogUiBinder.class);

	interface CompositeResourceTypeDialogUiBinder extends
	UiBinder<Widget, RegexResourceTypeDialog> {
	}

	@UiField
	TextBox resourceCategoryName;

	@UiField
	TextBox description;

	@UiField
	TextBox unit;
	
	@UiField
	CheckBox hiddenCheckBox;
	
	@UiField
	ImageButton saveBtn;
	
	@UiField
	ImageButton cancelBtn;
	
	/**
	 * Provided fields must exist before createAndBindUi runs; tipButton is assigned in the
	 * constructor before binding.
	 */
	@UiField(provided=true)
	CustomListBox basedOn = new CustomListBox();
	
	@UiField(provided=true)
	TipButton tipButton;
	
	@UiField
	SmartTextAreaBox nvRegex;
	
	/**
	 * Holds one handler only, and it may be null, in which case Save just updates the object and
	 * hides the dialog.
	 */
	private AdvancedDialogClickHandler handler;

	/**
	 * resourceCompositeType is changed in place on Save; resourceList may be null, which leaves
	 * the base list empty.
	 */
	public RegexResourceTypeDialog(final ResourceCompositeType resourceCompositeType, List<ResourceType> resourceList) {

		basedOn.setWidth(216);
		tipButton = new TipButton(TOOLTIP_HELP_TEXT);
		
		AdvancedDialogImageBundle styleInstance = GWT.create(AdvancedDialogImageBundle.class);
		styleInstance.advancedInfoDialogCss().ensureInjected();
		if (resourceList != null) {
			for (ResourceType rt : resourceList) {
				// Only STRING-valued types are offered. The item value is the resource name, so
				// the name is what Save stores as the expression's field value.
				if (rt.getValueType().getId().equals(ValueType.STRING))
					basedOn.addItem(rt.getName(), rt.getName());
			}
		}
		setWidget(uiBinder.createAndBindUi(this));
		setStylePrimaryName("defaultAdvancedInfoDialog");
		addStyleName("whiteBackgroundAdvancedInfoDialog");

		// Boolean.TRUE.equals treats a null hidden flag as unchecked.
		hiddenCheckBox.setValue(Boolean.TRUE.equals(resourceCompositeType.isHidden()));
		
		cancelBtn.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// Resets the tip button before hiding, as the Save path also does.
				tipButton.resetState();
				hide();
			}
		});

		// The validator does not run on typing and shows no inline error; it runs only when
		// validate() calls nvRegex.validate().
		nvRegex.setAutoValidate(false);
		nvRegex.setShowValidationError(false);
		nvRegex.addValidator(new ValueValidator() {

			@Override
			public String validate(String value) {
				// Emptiness is checked first, so an empty value reports the missing-expression
				// text, not the missing-marker text.
				if (value.isEmpty())
					return YOU_HAVE_TO_ENTER_NVREGEX;
				if (!value.contains(VAL))
					return THE_POSITION_OF_DESIRED_VALUE;
				return null;
			}
		});

		saveBtn.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				try {
					validate();
				} catch (InvalidInputException e) {
					// Invalid input leaves the dialog open; validate() has already fired the
					// message.
					return;
				}

				//Save
				ResourceCategory resourceCategoryNew = new ResourceCategory();
				// A new category is built on every save; empty description or unit is stored as
				// null, the reverse of the empty-string fill used when editing.
				resourceCategoryNew.setName(resourceCategoryName.getText());
				resourceCategoryNew.setDescription(!description.getText().isEmpty() ? description.getText() : null);
				resourceCategoryNew.setUnit(!unit.getText().isEmpty() ? unit.getText() : null);
				// The composite type's name always follows the category name.
				resourceCompositeType.setName(resourceCategoryName.getText());
				resourceCompositeType.setResourceCategory(resourceCategoryNew);
				RegexExpression regexExpression = null;
				SimpleExpression simpleExpression = null;
				Expression expression = resourceCompositeType.getExpression();
				// When editing, the existing regex expression and its inner simple expression are
				// updated rather than replaced.
				if (expression != null && expression instanceof RegexExpression) {
					regexExpression = (RegexExpression) expression;
					simpleExpression = regexExpression.getExpression();
				}else {
					regexExpression = new RegexExpression();
					simpleExpression  = new SimpleExpression();
					// New expressions always match on the "RESOURCE" field; the chosen base
					// resource name becomes the field value below.
					simpleExpression.setFieldName("RESOURCE");
					regexExpression = new RegexExpression();
					regexExpression.setExpression(simpleExpression);
				}
				simpleExpression.setFieldValue(basedOn.getSelectedValue().toString());
				String nvRegexText = null;
				// If reading the text fails, the name, category and field value set above have
				// already been written to the passed object when this returns.
				try {
					nvRegexText = nvRegex.getText();
					regexExpression.setRegexValue(nvRegexText);
				} catch (InvalidInputException e) {
					Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, YOU_HAVE_TO_ENTER_NVREGEX));
					return;
				}
				resourceCompositeType.setExpression(regexExpression);
				resourceCompositeType.setHidden(hiddenCheckBox.getValue());
				// The handler runs after the composite type is fully updated and before the dialog
				// hides.
				if (handler != null)
					handler.onClick();
				tipButton.resetState();
				hide();
			}
		});

		// Deferred so the focus call runs after center() has shown the dialog.
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {

			@Override
			public void execute() {
				resourceCategoryName.setFocus(true);                
			}
		});
		setWidth("365px");
		setText("Add Regex Resource Type");

		// An existing category means editing: the name is locked and the other fields are filled
		// from the stored values.
		if (resourceCompositeType.getResourceCategory() != null) {
			resourceCategoryName.setText(resourceCompositeType.getResourceCategory().getName());
			resourceCategoryName.setEnabled(false);
			// Null description and unit are shown as empty text boxes.
			description.setText(resourceCompositeType.getResourceCategory().getDescription() != null ? resourceCompositeType.getResourceCategory().getDescription() : "");
			unit.setText(resourceCompositeType.getResourceCategory().getUnit() != null ? resourceCompositeType.getResourceCategory().getUnit() : "");
			Expression expression = resourceCompositeType.getExpression();
			if (expression instanceof RegexExpression) {
				nvRegex.setText(((RegexExpression) expression).getRegexValue());
				// Reselects the base resource by the stored field value, which is the resource
				// name used as item value above.
				basedOn.setSelectedValue(((RegexExpression) expression).getExpression().getFieldValue());
			} else {
				// Returns before center(), so the dialog is never shown for a non-regex
				// expression.
				Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, "Failed to edit NVRegEx resource type. Expression is missing."));
				return;
			}
		}
		else
			resourceCategoryName.setEnabled(true);
		center();
	}

	/**
	 * The name check fires its message and throws at once. The NVRegEx checks only fire messages,
	 * so any exception for them can only come from nvRegex.validate(), which runs the validator
	 * added in the constructor.
	 */
	private void validate() throws InvalidInputException {
		if (resourceCategoryName.getText().isEmpty()) {
			Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, YOU_HAVE_TO_ENTER_NAME));
			throw new InvalidInputException(YOU_HAVE_TO_ENTER_NAME); 
		}
		if (nvRegex.getText().isEmpty())
			Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, YOU_HAVE_TO_ENTER_NVREGEX));
		else
			if (!nvRegex.getText().contains(VAL))
				Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, THE_POSITION_OF_DESIRED_VALUE));
		nvRegex.validate();
	}

	/**
	 * Keeps one handler; a later call replaces the earlier one.
	 */
	public void addOkClickHandler(AdvancedDialogClickHandler handler) {
		this.handler = handler;
	}
}
