/* Stand-in for the host application's table library: the rows a table shows and how they load. */
package rs.zendenix.icmynet.view.commons.table.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.view.commons.table.data.Request;
import rs.zendenix.icmynet.view.commons.table.data.Response;
import rs.zendenix.icmynet.view.commons.table.data.SortDirection;
import rs.zendenix.icmynet.view.commons.table.data.providers.DataProvider;
import rs.zendenix.icmynet.view.commons.table.rows.RowRenderer;
import rs.zendenix.icmynet.view.commons.table.util.Range;
import rs.zendenix.icmynet.view.commons.table.widgets.simplepaginator.SimplePaginator;

/**
 * Keeps the current page of rows, the column filters and sorting, and the selected row. Pages are
 * asked of the {@link DataProvider} with a {@link Request}; when the provider answers with the
 * whole data set at once, the model cuts the requested page out of it.
 */
public class TableModel<T> {

	/**
	 * Told when the model's rows changed.
	 */
	public interface Listener {

		void onRowsChanged();
	}

	/**
	 * One row of the current page.
	 */
	public static class Row<T> {

		private final T data;

		private final int index;

		public Row(T data, int index) {
			this.data = data;
			this.index = index;
		}

		/**
		 * The row object, as whatever type the caller assigns it to.
		 */
		@SuppressWarnings("unchecked")
		public <D> D getData() {
			return (D) data;
		}

		public int getIndex() {
			return index;
		}
	}

	private final RowRenderer<T> rowRenderer;

	private Request lastRequest;

	private DataProvider<T> dataProvider;

	private List<T> rows = new ArrayList<T>();

	private int totalSize;

	private int startIndex;

	private boolean paged;

	private T selected;

	private String noDataPlaceholderLabel = "";

	private final LinkedHashMap<String, String> filterBy = new LinkedHashMap<String, String>();

	private final LinkedHashMap<String, SortDirection> orderBy = new LinkedHashMap<String, SortDirection>();

	private final List<Listener> listeners = new ArrayList<Listener>();

	public TableModel(RowRenderer<T> rowRenderer) {
		this.rowRenderer = rowRenderer;
	}

	public RowRenderer<T> getRowRenderer() {
		return rowRenderer;
	}

	public void setDataProvider(DataProvider<T> dataProvider) {
		this.dataProvider = dataProvider;
		if (dataProvider != null) {
			dataProvider.setTableModel(this);
		}
	}

	public DataProvider<T> getDataProvider() {
		return dataProvider;
	}

	public void setNoDataPlaceholderLabel(String label) {
		this.noDataPlaceholderLabel = label;
	}

	public String getNoDataPlaceholderLabel() {
		return noDataPlaceholderLabel;
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	/**
	 * A paginator for this model; once one exists the model asks for one page at a time.
	 */
	public Widget createPaginatorWidget() {
		return new SimplePaginator(this);
	}

	public void setPaged(boolean paged) {
		this.paged = paged;
	}

	public int getPageSize() {
		return dataProvider == null ? DataProvider.DEFAULT_PAGE_SIZE : dataProvider.getPageSize();
	}

	/**
	 * Asks the provider for the page starting at the row.
	 */
	public void load(int start) {
		if (dataProvider == null) {
			return;
		}
		int pageSize = getPageSize();
		int from = paged ? Math.max(0, start) : 0;
		lastRequest = new Request(new Range(from, pageSize), filterBy, orderBy);
		dataProvider.request(lastRequest);
	}

	/**
	 * Asks the provider again for the page, filters and sorting it was last asked for.
	 */
	public void reloadLastRequest() {
		if (lastRequest == null) {
			firstPage();
		} else if (dataProvider != null) {
			dataProvider.request(lastRequest);
		}
	}

	public void firstPage() {
		load(0);
	}

	/**
	 * Loads the current page again.
	 */
	public void reload() {
		load(startIndex);
	}

	public void putResponse(Response<T> response) {
		List<T> got = response.getRows() == null ? new ArrayList<T>() : response.getRows();
		int start = response.getRange() == null ? 0 : response.getRange().getStartIndex();
		int pageSize = response.getRange() == null ? 0 : response.getRange().getPageSize();
		if (paged && pageSize > 0 && got.size() > pageSize && got.size() == response.getTotalSize()) {
			// the whole data set came back: show the requested page of it
			int from = Math.min(start, got.size());
			rows = new ArrayList<T>(got.subList(from, Math.min(from + pageSize, got.size())));
		} else {
			rows = new ArrayList<T>(got);
		}
		startIndex = start;
		totalSize = response.getTotalSize();
		fireRowsChanged();
	}

	/**
	 * Shows the rows again without asking the provider.
	 */
	public void renderAll() {
		fireRowsChanged();
	}

	private void fireRowsChanged() {
		for (Listener listener : new ArrayList<Listener>(listeners)) {
			listener.onRowsChanged();
		}
	}

	public List<T> getRows() {
		return rows;
	}

	public int getRowCount() {
		return rows.size();
	}

	public Row<T> getRow(int index) {
		return new Row<T>(rows.get(index), index);
	}

	public T get(int index) {
		return rows.get(index);
	}

	public int indexOf(T object) {
		return rows.indexOf(object);
	}

	public int getTotalSize() {
		return totalSize;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public T getSelected() {
		return selected;
	}

	public void setSelected(T selected) {
		this.selected = selected;
	}

	public void clearSelection() {
		this.selected = null;
		fireRowsChanged();
	}

	/**
	 * Sets the filter text of a column (null or empty removes it) and loads the first page.
	 */
	public void setFilter(String column, String text) {
		if (text == null || text.isEmpty()) {
			filterBy.remove(column);
		} else {
			filterBy.put(column, text);
		}
		firstPage();
	}

	public String getFilter(String column) {
		return filterBy.get(column);
	}

	/**
	 * Sorts by the column: ascending first, then descending, then unsorted; loads the first page.
	 */
	public void toggleSort(String column) {
		SortDirection current = orderBy.get(column);
		orderBy.clear();
		if (current == null) {
			orderBy.put(column, SortDirection.ASCENDING);
		} else if (current == SortDirection.ASCENDING) {
			orderBy.put(column, SortDirection.DESCENDING);
		}
		firstPage();
	}

	public SortDirection getSort(String column) {
		return orderBy.get(column);
	}
}
