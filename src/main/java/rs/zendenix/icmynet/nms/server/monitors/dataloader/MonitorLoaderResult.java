package rs.zendenix.icmynet.nms.server.monitors.dataloader;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.model.common.Pair;
import rs.zendenix.icmynet.view.chart.data.xy.XYDataset;

/**
 * Holds the loaded datasets and the name and unit of each resource shown. The dataset list is
 * created on the first add, so getDatasets returns null until then.
 */
public class MonitorLoaderResult {
	
	private List<XYDataset> datasets;

	private List<Pair<String, String>> resourcesNameAndUnit;
	
	public void addDataset(XYDataset dataset){
		if(datasets == null)
			datasets = new ArrayList<XYDataset>();
		
		datasets.add(dataset);
	}

	public List<XYDataset> getDatasets() {
		return datasets;
	}

	public void setDatasets(List<XYDataset> datasets) {
		this.datasets = datasets;
	}

	public List<Pair<String, String>> getResourcesNameAndUnit() {
		return resourcesNameAndUnit;
	}

	public void setResourcesNameAndUnit(List<Pair<String, String>> resourcesNameAndUnit) {
		this.resourcesNameAndUnit = resourcesNameAndUnit;
	}

}
