/* Stand-in for the host application's user picker: a dialog with a check box for each user; OK hands the checked ones
 * to the OK handlers. */
package rs.zendenix.icmynet.view.framework.client.widgets;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;

import rs.zendenix.icmynet.model.login.User;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;

public class UserPickDialog extends DialogBox {

	private final FlowPanel list = new FlowPanel();
	private final List<User> users = new ArrayList<User>();
	private final List<CheckBox> boxes = new ArrayList<CheckBox>();
	private final List<AdvancedDialogClickHandler> okHandlers = new ArrayList<AdvancedDialogClickHandler>();

	public UserPickDialog() {
		super(false, true);
		setText("Choose users");
		setGlassEnabled(true);

		list.setStyleName("userList");
		Button ok = new Button("OK", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				hide();
				for (AdvancedDialogClickHandler handler : new ArrayList<AdvancedDialogClickHandler>(okHandlers)) {
					handler.onClick();
				}
			}
		});
		Button cancel = new Button("Cancel", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				hide();
			}
		});
		FlowPanel buttons = new FlowPanel();
		buttons.setStyleName("dialogButtons");
		buttons.add(ok);
		buttons.add(cancel);

		FlowPanel main = new FlowPanel();
		main.setStyleName("userPickDialog");
		main.add(list);
		main.add(buttons);
		setWidget(main);
	}

	/** Lists all users, the ones in selected (may be null) checked. */
	public void setUserLists(List<User> all, List<User> selected) {
		list.clear();
		users.clear();
		boxes.clear();
		if (all == null || all.isEmpty()) {
			list.add(new Label("There are no users to choose from."));
			return;
		}
		for (User user : all) {
			CheckBox box = new CheckBox(describe(user));
			box.setValue(contains(selected, user));
			users.add(user);
			boxes.add(box);
			list.add(box);
		}
	}

	/** The checked users, in the order listed. */
	public List<User> getSelected() {
		List<User> selected = new ArrayList<User>();
		for (int i = 0; i < boxes.size(); i++) {
			if (Boolean.TRUE.equals(boxes.get(i).getValue())) {
				selected.add(users.get(i));
			}
		}
		return selected;
	}

	public void addOkClickHandler(AdvancedDialogClickHandler handler) {
		okHandlers.add(handler);
	}

	private static boolean contains(List<User> selected, User user) {
		if (selected == null) {
			return false;
		}
		for (User candidate : selected) {
			if (candidate.equals(user) || (candidate.getUserName() != null && candidate.getUserName().equals(user.getUserName()))) {
				return true;
			}
		}
		return false;
	}

	private static String describe(User user) {
		StringBuilder text = new StringBuilder();
		if (user.getLastName() != null) {
			text.append(user.getLastName()).append(' ');
		}
		if (user.getFirstName() != null) {
			text.append(user.getFirstName()).append(' ');
		}
		if (text.length() == 0) {
			text.append(user.getUserName()).append(' ');
		}
		if (user.getEmail() != null) {
			text.append('<').append(user.getEmail()).append('>');
		}
		return text.toString().trim();
	}
}
