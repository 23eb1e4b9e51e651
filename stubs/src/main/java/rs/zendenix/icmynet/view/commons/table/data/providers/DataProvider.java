/* Stand-in for the host application's table library: supplies a table's rows page by page. */
package rs.zendenix.icmynet.view.commons.table.data.providers;

import rs.zendenix.icmynet.view.commons.table.data.Request;
import rs.zendenix.icmynet.view.commons.table.data.Response;
import rs.zendenix.icmynet.view.commons.table.model.TableModel;

/**
 * Asked by its {@link TableModel} for a page through {@link #loadData(Request)}; answers (at once
 * or later) with {@link #putResponse(Response)}.
 */
public abstract class DataProvider<T> {

	public static final int DEFAULT_PAGE_SIZE = 20;

	private final int pageSize;

	private TableModel<T> tableModel;

	public DataProvider() {
		this(DEFAULT_PAGE_SIZE);
	}

	public DataProvider(int pageSize) {
		this.pageSize = pageSize;
	}

	protected abstract void loadData(Request request);

	/**
	 * Hands a page of rows to the table model.
	 */
	public void putResponse(Response<T> response) {
		if (tableModel != null) {
			tableModel.putResponse(response);
		}
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setTableModel(TableModel<T> tableModel) {
		this.tableModel = tableModel;
	}

	public void request(Request request) {
		loadData(request);
	}
}
