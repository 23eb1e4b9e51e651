/* Stand-in for the host application's chart renderers (reports read the SAMPLED_ and STACK parts of the names). */
package rs.zendenix.icmynet.model.common;

public enum ChartRenderer {
	LINE, STACK_AREA, SAMPLED_LINE, SAMPLED_STACK_AREA
}
