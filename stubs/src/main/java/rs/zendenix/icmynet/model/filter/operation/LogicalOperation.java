/* Stand-in for the host application's filter model: how a composite criterion joins its parts. */
package rs.zendenix.icmynet.model.filter.operation;

public enum LogicalOperation {
	AND, OR
}
