/*
 * Shows a dialog for defining a composite resource type as an arithmetic expression over numeric
 * resources, other composite resources and scalar constants. The constructor gathers the allowed
 * operands into select fields, builds the ExpressionBuilder, binds the UiBinder layout and then
 * pre-fills the widgets from the given ResourceCompositeType. On save, the name is checked and the
 * builder's tree is validated against rules added in the constructor. Name, a new
 * ResourceCategory, the expression and the hidden flag are then written onto that same object, and
 * the handler set through addOkClickHandler is called. Builder events keep the expression label
 * and the scroll panel in step with edits.
 */
package rs.zendenix.icmynet.nms.client.settings.dialogs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.zendenix.icmynet.filter.client.ExpressionBuilder;
import rs.zendenix.icmynet.filter.client.ValidationException;
import rs.zendenix.icmynet.filter.client.event.ExpressionChangeEvent;
import rs.zendenix.icmynet.filter.client.validation.Rule;
import rs.zendenix.icmynet.model.expression.CompositeExpression;
import rs.zendenix.icmynet.model.expression.SimpleExpression;
import rs.zendenix.icmynet.model.filter.ExpressionField;
import rs.zendenix.icmynet.model.filter.Field;
import rs.zendenix.icmynet.model.filter.Validateable;
import rs.zendenix.icmynet.model.typology.ResourceCategory;
import rs.zendenix.icmynet.model.typology.ResourceCompositeType;
import rs.zendenix.icmynet.model.typology.ResourceType;
import rs.zendenix.icmynet.model.typology.ValueType;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.commons.dialog.resource.AdvancedDialogImageBundle;
import rs.zendenix.icmynet.view.commons.input.validator.NotEmptyValidator;
import rs.zendenix.icmynet.view.commons.input.validator.NotZeroNumberValidator;
import rs.zendenix.icmynet.view.commons.input.validator.ValueValidator;
import rs.zendenix.icmynet.view.commons.panel.CustomScrollPanel;
import rs.zendenix.icmynet.view.commons.panel.events.LayoutUpdateEvent;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;

public class CompositeResourceTypeDialog extends DialogBox {

	
	interface CompositeResourceTypeDialogUiBinder extends
			UiBinder<Widget, CompositeResourceTypeDialog> {
	}

	private static CompositeResourceTypeDialogUiBinder uiBinder = 
			GWT.create(CompositeResourceTypeDialogUiBinder.class);

	@UiField TextBox resourceCategoryName;
	@UiField TextBox description;
	@UiField TextBox unit;
	@UiField CheckBox hiddenCheckBox;
	@UiField CustomScrollPanel scroller;
	/**
	 * Because of provided=true, UiBinder uses whatever instance is already in this field instead
	 * of creating one. The constructor must therefore assign builder before createAndBindUi runs.
	 */
	@UiField(provided=true) ExpressionBuilder builder;
	@UiField ImageButton saveBtn;
	@UiField ImageButton cancelBtn;
	@UiField Label expressionText;
	
	/**
	 * Stays null until addOkClickHandler is called. It is invoked only after a successful save,
	 * once resourceType already holds the new values.
	 */
	private AdvancedDialogClickHandler handler;

	/**
	 * resourceType is edited in place and must not be null, since it is dereferenced
	 * unconditionally. Either list may be null, in which case the matching select field simply
	 * gets no options set.
	 */
	public CompositeResourceTypeDialog(final ResourceCompositeType resourceType, List<ResourceType> resourceList, List<ResourceCompositeType> resourceCompositeList) {
		
		final AdvancedDialogImageBundle styleInstance = GWT.create(AdvancedDialogImageBundle.class);
		styleInstance.advancedInfoDialogCss().ensureInjected();
		
		Field[] fields;
		// The ids "RESOURCE", "COMPOSITE_RESOURCE" and "SCALAR" are the same strings the
		// validation Rules below are keyed on. Positions 0 and 1 are cast and filled with options
		// next.
		fields = new Field[]{new ExpressionField("RESOURCE", "Resource", Field.ArgumentType.SELECT),
							 new ExpressionField("COMPOSITE_RESOURCE", "Composite Resource",Field.ArgumentType.SELECT),
							 new ExpressionField("SCALAR", "Scalar",Field.ArgumentType.INPUT)};

		if(resourceList != null) {
			Map<String, String> paramResource = new HashMap<String, String>();
			for(ResourceType rt : resourceList) {
				// only INT32, INT64, COUNTER and COUNTER64 resources are offered
				if(rt.getValueType().getId().equals(ValueType.INT32) || rt.getValueType().getId().equals(ValueType.INT64)
				|| rt.getValueType().getId().equals(ValueType.COUNTER) || rt.getValueType().getId().equals(ValueType.COUNTER64)) {
					// The type name serves as both key and label, so two types with the same name
					// collapse into a single option.
					paramResource.put(rt.getName(), rt.getName());
				}
			}
			
			((ExpressionField)fields[0]).setParam(paramResource);
		}

		if (resourceCompositeList != null) {
			Map<String, String> paramCompositeResource = new HashMap<String, String>();
			for (ResourceCompositeType rct : resourceCompositeList) {
				// the edited composite resource cannot reference itself
				if(!rct.equals(resourceType)) {
					paramCompositeResource.put(rct.getName(), rct.getName());
				}
			}
			
			((ExpressionField)fields[1]).setParam(paramCompositeResource);
		}
		
		builder = new ExpressionBuilder("Resource Expression",fields);
		builder.getEventBus().addHandler(ExpressionChangeEvent.TYPE, new ExpressionChangeEvent.Handler() {

			@Override
			public void onChange() {
				// Re-renders the human-readable expression after every change made in the builder.
				expressionText.setText(builder.getDisplayExpression());				
			}
		});
		// This call populates every @UiField. Nothing that touches hiddenCheckBox, the buttons or
		// the text boxes may run before it.
		setWidget(uiBinder.createAndBindUi(this));
		setStylePrimaryName("defaultAdvancedInfoDialog");
		
		addStyleName("whiteBackgroundAdvancedInfoDialog");
		
		// A null hidden flag is treated as unchecked.
		hiddenCheckBox.setValue(Boolean.TRUE.equals(resourceType.isHidden()));
		
		cancelBtn.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
			
				hide();
				
			}
		});
		
		
		saveBtn.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				
				// Only a completely empty name is rejected; a name of just spaces passes.
				if(resourceCategoryName.getText().isEmpty()){
					Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, "You have to enter name."));
					return;
				}
				
				// validateTree throws when any registered Rule fails. In that case the save stops
				// here, the dialog stays open and resourceType is left untouched.
				try {
					builder.validateTree();
				}
				catch (ValidationException e) {
					return;
				}

				// A fresh category is built on every save rather than editing the existing one.
				// Empty description or unit fields are stored as null.
				ResourceCategory resourceCategoryNew = new ResourceCategory();
				
				resourceCategoryNew.setName(resourceCategoryName.getText());
				resourceCategoryNew.setDescription(description.getText().isEmpty() ? null : description.getText());
				resourceCategoryNew.setUnit(unit.getText().isEmpty() ? null : unit.getText());
				// The same name goes to both the category and the type, so they stay identical.
				resourceType.setName(resourceCategoryName.getText());
				resourceType.setResourceCategory(resourceCategoryNew);
				resourceType.setExpression(builder.getExpression());
				resourceType.setHidden(hiddenCheckBox.getValue());
				
				if(handler != null){
					handler.onClick();
				}
				
				hide();
				
			}
		});
		
		// Deferring the focus call lets it run after the current event finishes, once the dialog
		// has been attached and shown.
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
			@Override public void execute() {
				resourceCategoryName.setFocus(true);
			}
		});
		
		
		builder.getEventBus().addHandler(LayoutUpdateEvent.TYPE, new LayoutUpdateEvent.Handler() {

			@Override
			public void onChange() {
				// Recomputes the scroll area when the builder's layout grows or shrinks.
				scroller.refresh();
			}
		});
		
		// Rejects only null. An empty string passes this validator, unlike NotEmptyValidator,
		// which the SCALAR rule uses.
		ValueValidator notNullValidator = new ValueValidator() {
			
			@Override
			public String validate(String value) {
				if(value == null) {
					return "Value cannot be empty";
				}
				return null;
			}
		};
		
		// rules that make the ExpressionBuilder raise a ValidationException on invalid operands
		builder.getValidator().addRules(
				new Rule(new ValueValidator[]{ new NotEmptyValidator(), new NotZeroNumberValidator()} , "SCALAR"){

					@Override
					public boolean validate(Validateable validatable)
							throws ValidationException {
						// Each rule casts the item to SimpleExpression and hands its field value
						// to validateValue with this rule's validators. It returns true when that
						// call does not throw.
						SimpleExpression simple = (SimpleExpression)validatable;
						validateValue(simple.getFieldValue());
						return true;
					}
				},
				new Rule(new ValueValidator[]{ notNullValidator } , "COMPOSITE_RESOURCE"){

					@Override
					public boolean validate(Validateable validatable)
							throws ValidationException {
						SimpleExpression simple = (SimpleExpression)validatable;
						validateValue(simple.getFieldValue());
						return true;
					}
				},
				new Rule(new ValueValidator[]{ notNullValidator } , "RESOURCE"){

					@Override
					public boolean validate(Validateable validatable)
							throws ValidationException {
						SimpleExpression simple = (SimpleExpression)validatable;
						validateValue(simple.getFieldValue());
						return true;
					}
				});
		
		setWidth("415px");
		setHeight("400px");
		setText("Add Composite Resource Type");

		// An existing category locks the name field, so the name of an already-defined type cannot
		// be changed here. A null description or unit is shown as an empty string.
		if(resourceType.getResourceCategory() != null) {
			this.resourceCategoryName.setText(resourceType.getResourceCategory().getName());
			this.resourceCategoryName.setEnabled(false);
			this.description.setText(resourceType.getResourceCategory().getDescription() != null ? resourceType.getResourceCategory().getDescription() : "");
			this.unit.setText(resourceType.getResourceCategory().getUnit() != null ? resourceType.getResourceCategory().getUnit() : "");
		}
		else {
			this.resourceCategoryName.setEnabled(true);
		}
		
		center();
		
		
		if (resourceType.getExpression() != null) {
			// The stored expression must be a CompositeExpression, or this cast throws.
			builder.load((CompositeExpression) resourceType.getExpression());
		}
		
		// The label is set explicitly here, so it shows the loaded or empty expression even if no
		// change event fired.
		expressionText.setText(builder.getDisplayExpression());
	}
	
	/**
	 * Only one handler is kept; a second call replaces the first.
	 */
	public void addOkClickHandler(AdvancedDialogClickHandler handler){
		this.handler = handler;
	}
}
