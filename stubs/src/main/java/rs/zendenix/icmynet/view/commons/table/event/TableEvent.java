/* Stand-in for the host application's table library: a click on a table row or cell. */
package rs.zendenix.icmynet.view.commons.table.event;

import com.google.gwt.dom.client.NativeEvent;

/**
 * The row object clicked, with the browser event.
 */
public class TableEvent<T> {

	private final T object;

	private final NativeEvent nativeEvent;

	public TableEvent(T object, NativeEvent nativeEvent) {
		this.object = object;
		this.nativeEvent = nativeEvent;
	}

	public T getObject() {
		return object;
	}

	public NativeEvent getNativeEvent() {
		return nativeEvent;
	}
}
