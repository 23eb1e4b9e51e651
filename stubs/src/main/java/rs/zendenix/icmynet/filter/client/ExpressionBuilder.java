/* Stand-in for the host application's filter editor: builds an arithmetic expression over resources. */
package rs.zendenix.icmynet.filter.client;

import java.util.Map;
import java.util.TreeMap;

import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.filter.client.event.ExpressionChangeEvent;
import rs.zendenix.icmynet.model.expression.CompositeExpression;
import rs.zendenix.icmynet.model.expression.Expression;
import rs.zendenix.icmynet.model.expression.SimpleExpression;
import rs.zendenix.icmynet.model.filter.ExpressionField;
import rs.zendenix.icmynet.model.filter.Field;
import rs.zendenix.icmynet.view.commons.panel.events.LayoutUpdateEvent;

/**
 * Edits an expression: a group of operands and nested groups joined by one operation (+, -, *, /).
 * An operand picks a field (e.g. Resource, Scalar) and its value, from the field's list (SELECT)
 * or typed in (INPUT). getExpression() returns what is on screen; validateTree() runs the
 * validator's rules on every operand, marks the first failing one and throws. Every edit fires
 * ExpressionChangeEvent, and added or removed rows LayoutUpdateEvent, on getEventBus().
 */
public class ExpressionBuilder extends Builder<ExpressionField> {

	private GroupEditor root;

	public ExpressionBuilder(String title, Field[] fields) {
		super(title, fields);
		load(null);
	}

	@Override
	protected ExpressionField own(Field field) {
		return field instanceof ExpressionField ? (ExpressionField) field : null;
	}

	/**
	 * Shows the given expression; null shows an empty group.
	 */
	public void load(CompositeExpression expression) {
		container.clear();
		BuilderStyle.showError(errorLabel, null);
		root = new GroupEditor(null);
		if (expression != null) {
			root.load(expression);
		}
		container.add(root);
		layoutChanged();
		changed();
	}

	/**
	 * @return a new expression with what is on screen
	 */
	public CompositeExpression getExpression() {
		return root.build();
	}

	/**
	 * @return the expression as the user reads it, e.g. (ifInOctets + ifOutOctets) * 8
	 */
	public String getDisplayExpression() {
		CompositeExpression expression = getExpression();
		if (expression.getExpressions() == null || expression.getExpressions().isEmpty()) {
			return "";
		}
		String text = expression.getDisplayText();
		return text.substring(1, text.length() - 1);
	}

	/**
	 * Checks the whole expression on screen.
	 *
	 * @throws ValidationException with the message of the first failing check
	 */
	public void validateTree() throws ValidationException {
		BuilderStyle.showError(errorLabel, null);
		root.clearErrors();
		try {
			root.validate();
		} catch (ValidationException e) {
			BuilderStyle.showError(errorLabel, e.getMessage());
			throw e;
		}
	}

	private void changed() {
		eventBus.fireEvent(new ExpressionChangeEvent());
	}

	/**
	 * A group of operands joined by one operation.
	 */
	private class GroupEditor extends Composite {

		private final GroupEditor parent;
		private final ListBox op = new ListBox();
		private final FlowPanel children = new FlowPanel();
		private final Label error = BuilderStyle.error();

		GroupEditor(GroupEditor parent) {
			this.parent = parent;
			FlowPanel panel = new FlowPanel();
			FlowPanel header = new FlowPanel();
			for (CompositeExpression.Operation operation : CompositeExpression.Operation.values()) {
				op.addItem(operation.getSymbol(), operation.name());
			}
			op.setTitle("Operation joining the operands of this group");
			op.addChangeHandler(new ChangeHandler() {
				@Override
				public void onChange(ChangeEvent event) {
					changed();
				}
			});
			BuilderStyle.inline(op);
			header.add(op);
			Button addOperand = BuilderStyle.button("+ Operand", "Add an operand");
			addOperand.setEnabled(!fields.isEmpty());
			addOperand.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					children.add(new OperandEditor(null));
					layoutChanged();
					changed();
				}
			});
			header.add(addOperand);
			Button addGroup = BuilderStyle.button("+ ( )", "Add a group in parentheses");
			addGroup.setEnabled(!fields.isEmpty());
			addGroup.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					children.add(new GroupEditor(GroupEditor.this));
					layoutChanged();
					changed();
				}
			});
			header.add(addGroup);
			if (parent != null) {
				Button remove = BuilderStyle.button("x", "Remove this group");
				remove.addClickHandler(new ClickHandler() {
					@Override
					public void onClick(ClickEvent event) {
						GroupEditor.this.removeFromParent();
						layoutChanged();
						changed();
					}
				});
				header.add(remove);
			}
			panel.add(header);
			panel.add(children);
			panel.add(error);
			BuilderStyle.group(panel, parent == null);
			initWidget(panel);
		}

		void load(CompositeExpression expression) {
			CompositeExpression.Operation operation = expression.getOperation() == null ? CompositeExpression.Operation.ADD
					: expression.getOperation();
			op.setSelectedIndex(operation.ordinal());
			if (expression.getExpressions() == null) {
				return;
			}
			for (Expression part : expression.getExpressions()) {
				if (part instanceof CompositeExpression) {
					GroupEditor group = new GroupEditor(this);
					group.load((CompositeExpression) part);
					children.add(group);
				} else if (part instanceof SimpleExpression) {
					children.add(new OperandEditor((SimpleExpression) part));
				}
			}
		}

		CompositeExpression build() {
			CompositeExpression expression = new CompositeExpression(CompositeExpression.Operation.valueOf(op.getSelectedValue()));
			for (int i = 0; i < children.getWidgetCount(); i++) {
				Widget child = children.getWidget(i);
				if (child instanceof GroupEditor) {
					expression.addExpression(((GroupEditor) child).build());
				} else if (child instanceof OperandEditor) {
					expression.addExpression(((OperandEditor) child).build());
				}
			}
			return expression;
		}

		void clearErrors() {
			BuilderStyle.showError(error, null);
			for (int i = 0; i < children.getWidgetCount(); i++) {
				Widget child = children.getWidget(i);
				if (child instanceof GroupEditor) {
					((GroupEditor) child).clearErrors();
				} else if (child instanceof OperandEditor) {
					((OperandEditor) child).showError(null);
				}
			}
		}

		void validate() throws ValidationException {
			if (children.getWidgetCount() == 0) {
				ValidationException e = new ValidationException(parent == null ? "The expression is empty"
						: "A group needs at least one operand");
				BuilderStyle.showError(error, e.getMessage());
				throw e;
			}
			for (int i = 0; i < children.getWidgetCount(); i++) {
				Widget child = children.getWidget(i);
				if (child instanceof GroupEditor) {
					((GroupEditor) child).validate();
				} else if (child instanceof OperandEditor) {
					((OperandEditor) child).validate();
				}
			}
		}
	}

	/**
	 * One operand: a field and its value.
	 */
	private class OperandEditor extends Composite {

		private final ListBox field = new ListBox();
		private final ListBox choice = new ListBox();
		private final TextBox input = new TextBox();
		private final Label error = BuilderStyle.error();

		OperandEditor(SimpleExpression expression) {
			FlowPanel panel = new FlowPanel();
			FlowPanel row = new FlowPanel();
			for (ExpressionField f : fields) {
				field.addItem(f.getName() == null ? f.getIdentifier() : f.getName(), f.getIdentifier());
			}
			BuilderStyle.inline(field);
			BuilderStyle.inline(choice);
			BuilderStyle.inline(input);
			input.setVisibleLength(12);
			row.add(field);
			row.add(choice);
			row.add(input);
			Button remove = BuilderStyle.button("x", "Remove this operand");
			remove.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					OperandEditor.this.removeFromParent();
					layoutChanged();
					changed();
				}
			});
			row.add(remove);
			panel.add(row);
			panel.add(error);
			initWidget(panel);

			field.addChangeHandler(new ChangeHandler() {
				@Override
				public void onChange(ChangeEvent event) {
					fillValues(null);
					changed();
				}
			});
			choice.addChangeHandler(new ChangeHandler() {
				@Override
				public void onChange(ChangeEvent event) {
					changed();
				}
			});
			input.addKeyUpHandler(new KeyUpHandler() {
				@Override
				public void onKeyUp(KeyUpEvent event) {
					changed();
				}
			});
			input.addChangeHandler(new ChangeHandler() {
				@Override
				public void onChange(ChangeEvent event) {
					changed();
				}
			});

			if (expression != null) {
				if (expression.getFieldName() != null && field(expression.getFieldName()) == null) {
					field.addItem(expression.getFieldName(), expression.getFieldName());
				}
				select(field, expression.getFieldName());
				fillValues(expression.getFieldValue());
			} else {
				fillValues(null);
			}
		}

		private boolean isSelect() {
			ExpressionField f = field(field.getSelectedValue());
			return f != null && f.getArgumentType() == Field.ArgumentType.SELECT;
		}

		/**
		 * Fills the value list of a SELECT field (sorted by label); a value no longer offered is
		 * kept so that the stored expression is shown as it is.
		 */
		private void fillValues(String value) {
			choice.clear();
			ExpressionField f = field(field.getSelectedValue());
			boolean select = isSelect();
			choice.setVisible(select);
			input.setVisible(!select);
			if (select) {
				Map<String, String> sorted = new TreeMap<String, String>();
				if (f.getParam() != null) {
					for (Map.Entry<String, String> entry : f.getParam().entrySet()) {
						sorted.put(entry.getValue() + "\u0000" + entry.getKey(), entry.getKey());
					}
				}
				for (Map.Entry<String, String> entry : sorted.entrySet()) {
					String label = entry.getKey().substring(0, entry.getKey().indexOf('\u0000'));
					choice.addItem(label, entry.getValue());
				}
				if (value != null && !select(choice, value)) {
					choice.addItem(value, value);
					choice.setSelectedIndex(choice.getItemCount() - 1);
				}
				if (value == null && choice.getItemCount() > 0) {
					choice.setSelectedIndex(0);
				}
			} else {
				input.setText(value == null ? "" : value);
			}
		}

		SimpleExpression build() {
			String value;
			if (isSelect()) {
				value = choice.getSelectedIndex() < 0 ? null : choice.getSelectedValue();
			} else {
				value = input.getText().trim();
			}
			return new SimpleExpression(field.getSelectedValue(), value);
		}

		void showError(String message) {
			BuilderStyle.showError(error, message);
		}

		void validate() throws ValidationException {
			SimpleExpression expression = build();
			try {
				if (expression.getFieldName() == null) {
					throw new ValidationException("Choose an operand");
				}
				validator.validate(expression);
				showError(null);
			} catch (ValidationException e) {
				ExpressionField f = field(expression.getFieldName());
				String name = f == null || f.getName() == null ? expression.getFieldName() : f.getName();
				ValidationException marked = new ValidationException(name + ": " + e.getMessage());
				showError(marked.getMessage());
				throw marked;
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
