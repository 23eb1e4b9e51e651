package rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.nms.shared.content.overview.indicators.ResourceIndicatorsData;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class LoadIndicatorsDataResponse extends Response {
	
	private static final long serialVersionUID = 1L;	
	private long monitorId;
	private List<ResourceIndicatorsData> actualIndicatorsDatasets;
	private List<ResourceIndicatorsData> compareIndicatorsDatasets;
	
	/**
	 * Both lists start empty, so a response with no data gives empty lists rather than null unless
	 * a setter is passed null.
	 */
	public LoadIndicatorsDataResponse(){
		actualIndicatorsDatasets = new ArrayList<ResourceIndicatorsData>();
		compareIndicatorsDatasets = new ArrayList<ResourceIndicatorsData>();
	}

	
	/**
	 * Returns the actual datasets, as opposed to the compare datasets.
	 */
	public List<ResourceIndicatorsData> getIndicatorsDatasets() {
		return actualIndicatorsDatasets;
	}

	public void setIndicatorsDatasets(List<ResourceIndicatorsData> data) {
		this.actualIndicatorsDatasets = data;
	}


	/**
	 * If this is never called, getMonitorId returns 0.
	 */
	public void setMonitorId(long monitorId) {
		this.monitorId = monitorId;
	}


	public List<ResourceIndicatorsData> getCompareIndicatorsDatasets() {
		return compareIndicatorsDatasets;
	}


	public void setCompareIndicatorsDatasets(
			List<ResourceIndicatorsData> compareIndicatorsDatasets) {
		this.compareIndicatorsDatasets = compareIndicatorsDatasets;
	}


	public long getMonitorId() {
		return monitorId;
	}
	
	

}
