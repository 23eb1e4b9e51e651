/* Stand-in for the host application's table library: the columns of a table and its row clicks. */
package rs.zendenix.icmynet.view.commons.table.rows;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.user.client.Event;

import rs.zendenix.icmynet.view.commons.table.cells.CellRenderer;
import rs.zendenix.icmynet.view.commons.table.event.TableEvent;

/**
 * Holds the column renderers in order, and receives row clicks; double clicks only once enabled
 * with {@link #enableClassHandlersForEvents(int)} (Event.ONDBLCLICK).
 */
public class RowRenderer<T> {

	private final List<CellRenderer<T>> cellRenderers = new ArrayList<CellRenderer<T>>();

	private int enabledEvents;

	public RowRenderer() {
	}

	/**
	 * @param eventBits
	 *            see {@link #enableClassHandlersForEvents(int)}
	 */
	public RowRenderer(int eventBits) {
		enableClassHandlersForEvents(eventBits);
	}

	public RowRenderer<T> addCellRenderer(CellRenderer<T> cellRenderer) {
		cellRenderers.add(cellRenderer);
		return this;
	}

	public CellRenderer<T> getCellRenderer(int index) {
		return cellRenderers.get(index);
	}

	public int getCellRendererCount() {
		return cellRenderers.size();
	}

	/**
	 * Sets the header of the column at the index; see
	 * {@link CellRenderer#setHeaderAttributes(String, boolean, boolean, boolean)}.
	 */
	public void setHeaderAttributes(int index, String title, boolean sortable, boolean filterable, boolean hidden) {
		getCellRenderer(index).setHeaderAttributes(title, sortable, filterable, hidden);
	}

	/**
	 * @param eventBits
	 *            GWT event bits (e.g. Event.ONDBLCLICK) whose row handlers are called
	 */
	public void enableClassHandlersForEvents(int eventBits) {
		enabledEvents |= eventBits;
	}

	public boolean isDoubleClickEnabled() {
		return (enabledEvents & Event.ONDBLCLICK) != 0;
	}

	protected void onClick(TableEvent<T> event) {
	}

	protected void onDoubleClick(TableEvent<T> event) {
	}

	public void fireClick(TableEvent<T> event) {
		onClick(event);
	}

	public void fireDoubleClick(TableEvent<T> event) {
		if (isDoubleClickEnabled()) {
			onDoubleClick(event);
		}
	}
}
