/* Stand-in for the host application's widget library: a list box whose items each carry a value object. */
package rs.zendenix.icmynet.view.commons.input;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.DomEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.ListBox;

public class CustomListBox<T> extends Composite {

	private final ListBox listBox = new ListBox();
	private final List<T> values = new ArrayList<T>();

	public CustomListBox() {
		initWidget(listBox);
	}

	/**
	 * Change events are reported with this list box as their source.
	 */
	public HandlerRegistration addChangeHandler(ChangeHandler handler) {
		return addDomHandler(handler, ChangeEvent.getType());
	}

	/**
	 * Adds an item without a value.
	 */
	public void addItem(String text) {
		addItem(text, null);
	}

	public void addItem(String text, T value) {
		listBox.addItem(text);
		values.add(value);
	}

	/**
	 * Adds an item with a tooltip.
	 */
	public void addItem(String text, T value, String title) {
		addItem(text, value);
		listBox.getElement().<com.google.gwt.dom.client.SelectElement>cast().getOptions()
				.getItem(listBox.getItemCount() - 1).setTitle(title == null ? "" : title);
	}

	public void clear() {
		listBox.clear();
		values.clear();
	}

	public int getItemCount() {
		return listBox.getItemCount();
	}

	/**
	 * A live view of the item values: removing from it removes the items from the list box.
	 */
	public List<T> getItems() {
		return new AbstractList<T>() {
			@Override
			public T get(int index) {
				return values.get(index);
			}

			@Override
			public int size() {
				return values.size();
			}

			@Override
			public T remove(int index) {
				listBox.removeItem(index);
				return values.remove(index);
			}
		};
	}

	public int getSelectedIndex() {
		return listBox.getSelectedIndex();
	}

	public void setSelectedIndex(int index) {
		listBox.setSelectedIndex(index);
	}

	public void setSelectedIndex(int index, boolean fireEvents) {
		int old = listBox.getSelectedIndex();
		listBox.setSelectedIndex(index);
		if (fireEvents && old != index) {
			NativeEvent change = com.google.gwt.dom.client.Document.get().createChangeEvent();
			DomEvent.fireNativeEvent(change, this);
		}
	}

	/**
	 * @return the value of the item at index, or null for an index out of range.
	 */
	public T getValue(int index) {
		if (index < 0 || index >= values.size()) {
			return null;
		}
		return values.get(index);
	}

	public T getSelectedValue() {
		return getValue(listBox.getSelectedIndex());
	}

	/**
	 * Selects the first item holding an equal value; leaves the selection unchanged if none does.
	 */
	public void setSelectedValue(Object value) {
		int index = indexOfValue(value);
		if (index >= 0) {
			listBox.setSelectedIndex(index);
		}
	}

	public int indexOfValue(Object value) {
		for (int i = 0; i < values.size(); i++) {
			T v = values.get(i);
			if (v == null ? value == null : v.equals(value)) {
				return i;
			}
		}
		return -1;
	}

	public int indexOfItem(String text) {
		for (int i = 0; i < listBox.getItemCount(); i++) {
			if (listBox.getItemText(i).equals(text)) {
				return i;
			}
		}
		return -1;
	}

	public void clearSelection() {
		listBox.setSelectedIndex(-1);
	}

	/**
	 * Width in pixels.
	 */
	public void setWidth(int width) {
		setWidth(width + "px");
	}

	public void setEnabled(boolean enabled) {
		listBox.setEnabled(enabled);
	}
}
