/* Stand-in for the host application's widget library: where a chart keeps whether it shows sampled data. */
package rs.zendenix.icmynet.view.commons.chart;

public interface SampledParameter {

	boolean isSampled();

	void setSampled(boolean sampled);
}
