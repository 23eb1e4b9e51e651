/* Stand-in for the host application's filter editor: what the criterion and expression builders share. */
package rs.zendenix.icmynet.filter.client;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.SimpleEventBus;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;

import rs.zendenix.icmynet.filter.client.validation.Validator;
import rs.zendenix.icmynet.model.filter.Field;
import rs.zendenix.icmynet.view.commons.panel.events.LayoutUpdateEvent;

/**
 * A titled editor over the fields of one kind (F), with the validator of its rules, an event bus, the
 * container of the edited tree and a line for the error of the last check.
 */
public abstract class Builder<F extends Field> extends Composite {

	protected final List<F> fields = new ArrayList<F>();
	protected final Validator validator = new Validator();
	protected final EventBus eventBus = new SimpleEventBus();
	protected final FlowPanel container = new FlowPanel();
	protected final Label errorLabel = BuilderStyle.error();

	protected Builder(String title, Field[] fields) {
		if (fields != null) {
			for (Field field : fields) {
				F own = own(field);
				if (own != null) {
					this.fields.add(own);
				}
			}
		}
		FlowPanel panel = new FlowPanel();
		Label titleLabel = new Label(title);
		titleLabel.getElement().getStyle().setProperty("fontWeight", "bold");
		panel.add(titleLabel);
		panel.add(container);
		panel.add(errorLabel);
		initWidget(panel);
	}

	/**
	 * @return the field as one of this builder's kind, or null when it is of another kind
	 */
	protected abstract F own(Field field);

	public Validator getValidator() {
		return validator;
	}

	public EventBus getEventBus() {
		return eventBus;
	}

	protected F field(String identifier) {
		for (F field : fields) {
			if (field.getIdentifier().equals(identifier)) {
				return field;
			}
		}
		return null;
	}

	protected void layoutChanged() {
		eventBus.fireEvent(new LayoutUpdateEvent());
	}
}
