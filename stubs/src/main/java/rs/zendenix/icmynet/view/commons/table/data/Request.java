/* Stand-in for the host application's table widget library: what a table asks its data provider for. */
package rs.zendenix.icmynet.view.commons.table.data;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import rs.zendenix.icmynet.view.commons.table.util.Range;

/**
 * One page request of a table: the row range, the column filters (column key to text) and the
 * column sort (column key to direction), in the order the columns were sorted.
 */
public class Request implements Serializable {

	private static final long serialVersionUID = 1L;

	private Range range;

	private LinkedHashMap<String, String> filterBy = new LinkedHashMap<String, String>();

	private LinkedHashMap<String, SortDirection> orderBy = new LinkedHashMap<String, SortDirection>();

	public Request() {
		this(new Range(0));
	}

	public Request(Range range) {
		this.range = range;
	}

	public Request(Range range, Map<String, String> filterBy, Map<String, SortDirection> orderBy) {
		this.range = range;
		if (filterBy != null) {
			this.filterBy.putAll(filterBy);
		}
		if (orderBy != null) {
			this.orderBy.putAll(orderBy);
		}
	}

	public Range getRange() {
		return range;
	}

	public Map<String, String> getFilterByMap() {
		return filterBy;
	}

	/**
	 * @return the filter text of the column, or null when the column is not filtered
	 */
	public String getFilterBy(String column) {
		return filterBy.get(column);
	}

	public Map<String, SortDirection> getOrderByMap() {
		return orderBy;
	}

	/**
	 * @return the sort direction of the column, or null when the column is not sorted
	 */
	public SortDirection getOrderBy(String column) {
		return orderBy.get(column);
	}
}
