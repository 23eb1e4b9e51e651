/* Stand-in for the host application's filter editor: builds a criterion from fields and comparisons. */
package rs.zendenix.icmynet.filter.client;


import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.filter.client.util.ComparisonPresenter;
import rs.zendenix.icmynet.model.filter.CompositeCriterion;
import rs.zendenix.icmynet.model.filter.Criterion;
import rs.zendenix.icmynet.model.filter.CriterionField;
import rs.zendenix.icmynet.model.filter.Field;
import rs.zendenix.icmynet.model.filter.SimpleCriterion;
import rs.zendenix.icmynet.model.filter.operation.LogicalOperation;
import rs.zendenix.icmynet.model.filter.operation.comparison.Comparison;
import rs.zendenix.icmynet.view.commons.panel.events.LayoutUpdateEvent;

/**
 * Edits a criterion: a group (AND / OR) of conditions and nested groups. A condition picks a field,
 * one of the field's comparisons and the comparison's parameters. getCriterion() returns what is on
 * screen; the root group is named by the builder's title. performValidationCheck() runs the
 * validator's rules on every condition, marks the first failing one and throws.
 */
public class FilterBuilder extends Builder<CriterionField> {

	private final String title;
	private GroupEditor root;

	public FilterBuilder(String title, Field[] fields) {
		super(title, fields);
		this.title = title;
		load(null);
	}

	@Override
	protected CriterionField own(Field field) {
		return field instanceof CriterionField ? (CriterionField) field : null;
	}

	/**
	 * Shows a copy of the given criterion; null shows an empty group.
	 */
	public void load(CompositeCriterion criterion) {
		container.clear();
		BuilderStyle.showError(errorLabel, null);
		root = new GroupEditor(null);
		if (criterion != null) {
			root.load(criterion);
		}
		container.add(root);
		layoutChanged();
	}

	/**
	 * @return a new criterion with what is on screen (an empty group when nothing was added)
	 */
	public CompositeCriterion getCriterion() {
		CompositeCriterion criterion = root.build();
		criterion.setName(title);
		return criterion;
	}

	/**
	 * Checks every condition of the given criterion, or of the one on screen when null.
	 *
	 * @throws ValidationException with the message of the first failing check
	 */
	public void performValidationCheck(Criterion criterion) throws ValidationException {
		BuilderStyle.showError(errorLabel, null);
		root.clearErrors();
		if (criterion != null) {
			check(criterion);
			return;
		}
		root.validate();
	}

	private void check(Criterion criterion) throws ValidationException {
		if (criterion instanceof CompositeCriterion) {
			for (Criterion part : ((CompositeCriterion) criterion).getCriterions()) {
				check(part);
			}
		} else if (criterion instanceof SimpleCriterion) {
			try {
				checkCondition((SimpleCriterion) criterion);
			} catch (ValidationException e) {
				BuilderStyle.showError(errorLabel, e.getMessage());
				throw e;
			}
		}
	}

	private void checkCondition(SimpleCriterion simple) throws ValidationException {
		if (simple.getFieldName() == null) {
			throw new ValidationException("Choose a field");
		}
		if (simple.getOp() == null) {
			throw new ValidationException("Choose a comparison for " + fieldLabel(simple.getFieldName()));
		}
		try {
			validator.validate(simple);
		} catch (ValidationException e) {
			throw new ValidationException(fieldLabel(simple.getFieldName()) + ": " + e.getMessage());
		}
	}

	private String fieldLabel(String identifier) {
		CriterionField field = field(identifier);
		return field == null || field.getName() == null ? identifier : field.getName();
	}

	/**
	 * A group of conditions and nested groups.
	 */
	private class GroupEditor extends Composite {

		private final GroupEditor parent;
		private final ListBox op = new ListBox();
		private final FlowPanel children = new FlowPanel();

		GroupEditor(GroupEditor parent) {
			this.parent = parent;
			FlowPanel panel = new FlowPanel();
			FlowPanel header = new FlowPanel();
			for (LogicalOperation operation : LogicalOperation.values()) {
				op.addItem(operation == LogicalOperation.AND ? "All of (AND)" : "Any of (OR)", operation.name());
			}
			BuilderStyle.inline(op);
			header.add(op);
			com.google.gwt.user.client.ui.Button addCondition = BuilderStyle.button("+ Condition", "Add a condition");
			addCondition.setEnabled(!fields.isEmpty());
			addCondition.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					children.add(new ConditionEditor(GroupEditor.this, null));
					layoutChanged();
				}
			});
			header.add(addCondition);
			com.google.gwt.user.client.ui.Button addGroup = BuilderStyle.button("+ Group", "Add a group of conditions");
			addGroup.setEnabled(!fields.isEmpty());
			addGroup.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					children.add(new GroupEditor(GroupEditor.this));
					layoutChanged();
				}
			});
			header.add(addGroup);
			if (parent != null) {
				com.google.gwt.user.client.ui.Button remove = BuilderStyle.button("x", "Remove this group");
				remove.addClickHandler(new ClickHandler() {
					@Override
					public void onClick(ClickEvent event) {
						GroupEditor.this.removeFromParent();
						layoutChanged();
					}
				});
				header.add(remove);
			}
			panel.add(header);
			panel.add(children);
			BuilderStyle.group(panel, parent == null);
			initWidget(panel);
		}

		void load(CompositeCriterion criterion) {
			LogicalOperation operation = criterion.getOp() == null ? LogicalOperation.AND : criterion.getOp();
			op.setSelectedIndex(operation.ordinal());
			if (criterion.getCriterions() == null) {
				return;
			}
			for (Criterion part : criterion.getCriterions()) {
				if (part instanceof CompositeCriterion) {
					GroupEditor group = new GroupEditor(this);
					group.load((CompositeCriterion) part);
					children.add(group);
				} else if (part instanceof SimpleCriterion) {
					children.add(new ConditionEditor(this, (SimpleCriterion) part));
				}
			}
		}

		CompositeCriterion build() {
			CompositeCriterion criterion = new CompositeCriterion(parent == null ? title : "",
					LogicalOperation.valueOf(op.getSelectedValue()));
			for (int i = 0; i < children.getWidgetCount(); i++) {
				Widget child = children.getWidget(i);
				if (child instanceof GroupEditor) {
					criterion.addCriterion(((GroupEditor) child).build());
				} else if (child instanceof ConditionEditor) {
					criterion.addCriterion(((ConditionEditor) child).build());
				}
			}
			return criterion;
		}

		void clearErrors() {
			for (int i = 0; i < children.getWidgetCount(); i++) {
				Widget child = children.getWidget(i);
				if (child instanceof GroupEditor) {
					((GroupEditor) child).clearErrors();
				} else if (child instanceof ConditionEditor) {
					((ConditionEditor) child).showError(null);
				}
			}
		}

		void validate() throws ValidationException {
			if (parent != null && children.getWidgetCount() == 0) {
				ValidationException e = new ValidationException("A group needs at least one condition");
				BuilderStyle.showError(errorLabel, e.getMessage());
				throw e;
			}
			for (int i = 0; i < children.getWidgetCount(); i++) {
				Widget child = children.getWidget(i);
				if (child instanceof GroupEditor) {
					((GroupEditor) child).validate();
				} else if (child instanceof ConditionEditor) {
					((ConditionEditor) child).validate();
				}
			}
		}
	}

	/**
	 * One condition: field, comparison and parameters.
	 */
	private class ConditionEditor extends Composite {

		private final ListBox field = new ListBox();
		private final ListBox op = new ListBox();
		private final TextBox param1 = new TextBox();
		private final TextBox param2 = new TextBox();
		private final Label error = BuilderStyle.error();

		ConditionEditor(GroupEditor group, SimpleCriterion criterion) {
			FlowPanel panel = new FlowPanel();
			FlowPanel row = new FlowPanel();
			for (CriterionField f : fields) {
				field.addItem(f.getName() == null ? f.getIdentifier() : f.getName(), f.getIdentifier());
			}
			if (criterion != null && criterion.getFieldName() != null && field(criterion.getFieldName()) == null) {
				// a field that is no longer offered stays visible so the condition is not lost
				field.addItem(criterion.getFieldName(), criterion.getFieldName());
			}
			BuilderStyle.inline(field);
			BuilderStyle.inline(op);
			BuilderStyle.inline(param1);
			BuilderStyle.inline(param2);
			param1.setVisibleLength(14);
			param2.setVisibleLength(14);
			row.add(field);
			row.add(op);
			row.add(param1);
			row.add(param2);
			com.google.gwt.user.client.ui.Button remove = BuilderStyle.button("x", "Remove this condition");
			remove.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					ConditionEditor.this.removeFromParent();
					layoutChanged();
				}
			});
			row.add(remove);
			panel.add(row);
			panel.add(error);
			initWidget(panel);

			field.addChangeHandler(new ChangeHandler() {
				@Override
				public void onChange(ChangeEvent event) {
					fillOperations(null);
				}
			});
			op.addChangeHandler(new ChangeHandler() {
				@Override
				public void onChange(ChangeEvent event) {
					updateParameters();
				}
			});

			if (criterion != null) {
				select(field, criterion.getFieldName());
				fillOperations(criterion.getOp());
				param1.setText(criterion.getFieldParam1() == null ? "" : criterion.getFieldParam1());
				param2.setText(criterion.getFieldParam2() == null ? "" : criterion.getFieldParam2());
			} else {
				fillOperations(null);
			}
		}

		private void fillOperations(String selected) {
			op.clear();
			CriterionField f = field(field.getSelectedValue());
			if (f != null && f.getOperations() != null) {
				for (String operation : f.getOperations()) {
					op.addItem(display(operation), operation);
				}
			}
			if (selected != null && !select(op, selected)) {
				op.addItem(display(selected), selected);
				op.setSelectedIndex(op.getItemCount() - 1);
			}
			updateParameters();
		}

		private String display(String operation) {
			try {
				return ComparisonPresenter.getDisplayName(Comparison.getComparison(operation));
			} catch (IllegalArgumentException e) {
				return operation;
			}
		}

		private int requiredParameters() {
			String operation = op.getSelectedValue();
			if (operation == null) {
				return 0;
			}
			try {
				return Comparison.getComparison(operation).getNumberOfRequiredParameters();
			} catch (IllegalArgumentException e) {
				return 2;
			}
		}

		private void updateParameters() {
			int count = requiredParameters();
			boolean keyed = false;
			try {
				keyed = op.getSelectedValue() != null && Comparison.getComparison(op.getSelectedValue()).isKeyed();
			} catch (IllegalArgumentException e) {
				keyed = false;
			}
			param1.setVisible(count > 0);
			param2.setVisible(count > 1);
			param1.getElement().setAttribute("placeholder",
					keyed ? Comparison.getComparison(op.getSelectedValue()).getKey() : "value");
			param2.getElement().setAttribute("placeholder", "value");
		}

		SimpleCriterion build() {
			int count = requiredParameters();
			return new SimpleCriterion(field.getSelectedValue(), op.getSelectedValue(), count > 0 ? param1.getText().trim() : null,
					count > 1 ? param2.getText().trim() : null);
		}

		void showError(String message) {
			BuilderStyle.showError(error, message);
		}

		void validate() throws ValidationException {
			try {
				checkCondition(build());
				showError(null);
			} catch (ValidationException e) {
				showError(e.getMessage());
				BuilderStyle.showError(errorLabel, e.getMessage());
				throw e;
			}
		}
	}

	private static boolean select(ListBox list, String value) {
		for (int i = 0; i < list.getItemCount(); i++) {
			if (list.getValue(i).equals(value)) {
				list.setSelectedIndex(i);
				return true;
			}
		}
		return false;
	}
}
