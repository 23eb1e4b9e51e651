package rs.zendenix.icmynet.nms.client.ui.content.monitor.chart;

import rs.zendenix.icmynet.nms.client.ui.content.monitor.NmsViewParameters;
import rs.zendenix.icmynet.view.commons.chart.SampledParameter;

/**
 * Keeps no state of its own; the sampled flag is read from and written to the shared
 * NmsViewParameters instance.
 */
public class NMSSampledParameter implements SampledParameter {

	@Override
	public boolean isSampled() {
		return NmsViewParameters.getInstance().isSampled();
	}

	@Override
	public void setSampled(boolean isSampled) {
		NmsViewParameters.getInstance().setSampled(isSampled);		
	}	
}
