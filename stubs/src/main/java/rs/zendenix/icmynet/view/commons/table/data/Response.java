/* Stand-in for the host application's table widget library: one page of rows for a table. */
package rs.zendenix.icmynet.view.commons.table.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.view.commons.table.util.Range;

/**
 * The rows answering a {@link Request}: the range they start at, the total number of rows the
 * data set has (for paging) and the rows themselves.
 */
public class Response<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private Range range;

	private int totalSize;

	private List<T> rows;

	public Response() {
		this(new Range(0), 0, new ArrayList<T>());
	}

	public Response(Range range, int totalSize, List<T> rows) {
		this.range = range;
		this.totalSize = totalSize;
		this.rows = rows == null ? new ArrayList<T>() : rows;
	}

	public Range getRange() {
		return range;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public List<T> getRows() {
		return rows;
	}
}
