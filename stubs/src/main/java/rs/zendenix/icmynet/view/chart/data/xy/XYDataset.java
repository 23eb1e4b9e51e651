/* Stand-in for the host application's chart library: keyed xy series with render properties. */
package rs.zendenix.icmynet.view.chart.data.xy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.zendenix.icmynet.view.chart.data.common.DoubleRange;
import rs.zendenix.icmynet.view.chart.render.RenderProperties;

/**
 * Series in the order they were added, each with optional render properties kept by series key.
 */
public class XYDataset implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private List<XYSeries> series = new ArrayList<XYSeries>();
	private HashMap<String, RenderProperties> properties = new HashMap<String, RenderProperties>();

	/** A dataset made without a key has the empty key (the reports name their columns by it). */
	public XYDataset() {
		this("");
	}

	public XYDataset(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public void addSeries(XYSeries serie) {
		series.add(serie);
	}

	public void addSeriesWithProperties(XYSeries serie, RenderProperties renderProperties) {
		series.add(serie);
		if (renderProperties != null) {
			properties.put(serie.getKey(), renderProperties);
		}
	}

	/**
	 * @return the render properties of the series with the given key, or null
	 */
	public RenderProperties getProperties(String seriesKey) {
		return properties.get(seriesKey);
	}

	public Map<String, RenderProperties> getAllProperties() {
		return properties;
	}

	/**
	 * @return the live list of series
	 */
	public List<XYSeries> getAllSeries() {
		return series;
	}

	public int getSeriesCount() {
		return series.size();
	}

	public XYSeries getSeriesByIndex(int index) {
		return series.get(index);
	}

	/**
	 * @return the x range of all series (empty when there is no point)
	 */
	public DoubleRange getDatasetRange() {
		DoubleRange range = new DoubleRange();
		for (XYSeries serie : series) {
			range.include(serie.getXRange());
		}
		return range;
	}

	/**
	 * @return the y range of all series (empty when there is no point)
	 */
	public DoubleRange getValueRange() {
		DoubleRange range = new DoubleRange();
		for (XYSeries serie : series) {
			range.include(serie.getYRange());
		}
		return range;
	}
}
