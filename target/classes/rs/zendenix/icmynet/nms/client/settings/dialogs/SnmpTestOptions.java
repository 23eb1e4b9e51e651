package rs.zendenix.icmynet.nms.client.settings.dialogs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.filter.client.FilterBuilder;
import rs.zendenix.icmynet.filter.client.ValidationException;
import rs.zendenix.icmynet.filter.client.validation.Rule;
import rs.zendenix.icmynet.model.filter.CompositeCriterion;
import rs.zendenix.icmynet.model.filter.CriterionField;
import rs.zendenix.icmynet.model.filter.SimpleCriterion;
import rs.zendenix.icmynet.model.filter.Validateable;
import rs.zendenix.icmynet.model.filter.operation.comparison.Comparison;
import rs.zendenix.icmynet.view.commons.input.validator.NotEmptyValidator;
import rs.zendenix.icmynet.view.commons.input.validator.OidValidator;
import rs.zendenix.icmynet.view.commons.input.validator.ValueValidator;
import rs.zendenix.icmynet.view.commons.panel.CustomScrollPanel;
import rs.zendenix.icmynet.view.commons.panel.events.LayoutUpdateEvent;

/**
 * Filter editor for SNMP tests with a single OID field and the operators in oidOps.
 */
public class SnmpTestOptions extends Composite {

	// operators offered for the OID field
	private static final String[] oidOps = {
			"OID:NUMBER_GREATER_THAN",
			"OID:NUMBER_GREATER_THAN_OR_EQUAL",
			"OID:NUMBER_LESS_THAN",
			"OID:NUMBER_LESS_THAN_OR_EQUAL",
			"OID:NUMBER_MASKED_EQUALS",
			"OID:STRING_EQUALS", "OID:STRING_NOT_EQUAL",
			"OID:STRING_CONTAINS_CI",
			"OID:OID_EXISTS",
			"OID:OID_NOT_EXISTS"
	};

	/**
	 * UiBinder instance to build UI component.
	 */
	private static SnmpTestOptionsUiBinder uiBinder = GWT.create(SnmpTestOptionsUiBinder.class);

	@UiField
	CustomScrollPanel scroller;

	@UiField(provided = true)
	FilterBuilder builder;

	public SnmpTestOptions(CompositeCriterion criterion) {
		// The builder is loaded with a clone, not the caller's criterion. A null criterion loads
		// null.
		CompositeCriterion crit = criterion != null ? criterion.clone() : null;

		// Must run before createAndBindUi: the builder is a provided UiField, so UiBinder uses
		// this instance and cannot create one.
		adjustBuilder();

		initWidget(uiBinder.createAndBindUi(this));
		builder.load(crit);
	}

	private void adjustBuilder() {
		CriterionField[] fields = { new CriterionField("OID", "OID", oidOps) };

		builder = new FilterBuilder("Match Condition", fields);

		// Here the keys are just "OID".
		String[] fieldKeys = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			fieldKeys[i] = fields[i].getIdentifier();
		}
		// Every criterion needs a non-empty first parameter that passes OID validation.
		builder.getValidator().addRule(
				new Rule(new ValueValidator[] { new NotEmptyValidator(), new OidValidator() }, fieldKeys) {

					@Override
					public boolean validate(Validateable validatable) throws ValidationException {
						SimpleCriterion simple = (SimpleCriterion) validatable;
						validateValue(simple.getFieldParam1());
						return true;
					}
				});

		// The second parameter is required only when the comparison needs two or more parameters.
		builder.getValidator().addRule(new Rule(new ValueValidator[] { new NotEmptyValidator() }, fieldKeys) {

			@Override
			public boolean validate(Validateable validatable) throws ValidationException {
				SimpleCriterion simple = (SimpleCriterion) validatable;

				Comparison operation = Comparison.getComparison(simple.getOp());
				int arg_num = operation.getNumberOfRequiredParameters();
				if (arg_num > 1) {
					validateValue(simple.getFieldParam2());
				}

				return true;
			}
		});

		builder.getEventBus().addHandler(LayoutUpdateEvent.TYPE, new LayoutUpdateEvent.Handler() {

			@Override
			public void onChange() {
				scroller.refresh();
			}
		});

		// Deferred so the first refresh runs after the constructor has bound the scroller.
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {

			@Override
			public void execute() {
				scroller.refresh();
			}
		});
	}

	public FilterBuilder getFilterBuilder() {
		return builder;
	}

	/**
	 * Interface for UI builder.
	 */
	interface SnmpTestOptionsUiBinder extends UiBinder<Widget, SnmpTestOptions> {
	}
}
