/* Stand-in for the host application's widget library: the user chose another option of a RadioToggleButton. */
package rs.zendenix.icmynet.view.commons.button.event;

import com.google.gwt.event.shared.GwtEvent;

public class RadioToggleChangeEvent extends GwtEvent<RadioToggleChangeHandler> {

	public static final Type<RadioToggleChangeHandler> TYPE = new Type<RadioToggleChangeHandler>();

	private final int selectedIndex;

	public RadioToggleChangeEvent(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public Type<RadioToggleChangeHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(RadioToggleChangeHandler handler) {
		handler.onValueChange(this);
	}
}
