package rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.model.common.Pair;
import rs.zendenix.icmynet.view.chart.data.xy.XYDataset;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class LoadDataResponse extends Response {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty list, so an unfilled response yields no datasets rather than null.
	 * setDatasets can still store null.
	 */
	private List<XYDataset> datasets = new ArrayList<XYDataset>();
	/**
	 * Unlike datasets, this has no initial value and stays null until it is set.
	 */
	private List<Pair<String, String>> resourcesNameAndUnit;
	
	public LoadDataResponse() {}

	public List<XYDataset> getDatasets() {
		return datasets;
	}

	public void setDatasets(List<XYDataset> datasets) {
		this.datasets = datasets;
	}

	public List<Pair<String, String>> getResourcesNameAndUnit() {
		return resourcesNameAndUnit;
	}

	public void setResourcesNameAndUnit(
			List<Pair<String, String>> resourcesNameAndUnit) {
		this.resourcesNameAndUnit = resourcesNameAndUnit;
	}
	

}
