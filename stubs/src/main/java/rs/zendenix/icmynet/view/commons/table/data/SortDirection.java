/* Stand-in for the host application's table widget library: sort direction of one table column. */
package rs.zendenix.icmynet.view.commons.table.data;

public enum SortDirection {
	ASCENDING, DESCENDING;
}
