/* Stand-in for the host application's filter model: a node a validation rule can check. */
package rs.zendenix.icmynet.model.filter;

/**
 * A criterion or expression node checked by the builders' validation rules. Rules are chosen by
 * the node's field name.
 */
public interface Validateable {

	String getFieldName();
}
