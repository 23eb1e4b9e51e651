/* Stand-in for the host application's table library: renders one column of a table. */
package rs.zendenix.icmynet.view.commons.table.cells;

import rs.zendenix.icmynet.view.commons.table.event.TableEvent;

/**
 * One column: its key (used in filters and sorting), header title and flags, and how a row object
 * is shown in it. {@link #getContent(Object)} may return a widget, SafeHtml, HTML text (when
 * {@link #isUsingSafeHtml()}) or any object shown as text; null shows an empty cell.
 */
public abstract class CellRenderer<T> {

	private String key;

	private String headerTitle = "";

	private boolean sortable;

	private boolean filterable;

	private boolean hidden;

	public CellRenderer() {
	}

	public CellRenderer(String key) {
		this.key = key;
	}

	public abstract Object getContent(T object);

	public String getInlineCss(T object) {
		return null;
	}

	public String getCssClass(T object) {
		return null;
	}

	public String getToolTip(T object) {
		return null;
	}

	/**
	 * When true, string content is taken as HTML.
	 */
	public boolean isUsingSafeHtml() {
		return false;
	}

	/**
	 * Called when a cell of this column is clicked.
	 */
	protected void onClick(TableEvent<T> event) {
	}

	public void fireClick(TableEvent<T> event) {
		onClick(event);
	}

	/**
	 * @param title
	 *            header text
	 * @param sortable
	 *            a header click sorts by this column
	 * @param filterable
	 *            the header has a filter box
	 * @param hidden
	 *            the column is not shown
	 */
	public void setHeaderAttributes(String title, boolean sortable, boolean filterable, boolean hidden) {
		this.headerTitle = title;
		this.sortable = sortable;
		this.filterable = filterable;
		this.hidden = hidden;
	}

	public void setHeaderTitle(String title) {
		this.headerTitle = title;
	}

	public String getKey() {
		return key;
	}

	public String getHeaderTitle() {
		return headerTitle;
	}

	public boolean isSortable() {
		return sortable;
	}

	public boolean isFilterable() {
		return filterable;
	}

	public boolean isHidden() {
		return hidden;
	}
}
