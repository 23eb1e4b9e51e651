/* Stand-in for the host application's table widget library: the rows a table page covers. */
package rs.zendenix.icmynet.view.commons.table.util;

import java.io.Serializable;

public class Range implements Serializable {

	private static final long serialVersionUID = 1L;

	private int startIndex;

	private int pageSize;

	public Range() {
	}

	/**
	 * A range starting at the given row without a page size.
	 */
	public Range(int startIndex) {
		this(startIndex, 0);
	}

	public Range(int startIndex, int pageSize) {
		this.startIndex = startIndex;
		this.pageSize = pageSize;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Range)) {
			return false;
		}
		Range other = (Range) obj;
		return startIndex == other.startIndex && pageSize == other.pageSize;
	}

	@Override
	public int hashCode() {
		return 31 * startIndex + pageSize;
	}

	@Override
	public String toString() {
		return "Range[" + startIndex + ", " + pageSize + "]";
	}
}
