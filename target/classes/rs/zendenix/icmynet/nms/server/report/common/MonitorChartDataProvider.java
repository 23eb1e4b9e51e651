package rs.zendenix.icmynet.nms.server.report.common;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.sf.dynamicreports.report.builder.DynamicReports;
import net.sf.dynamicreports.report.builder.chart.CategoryChartSerieBuilder;
import net.sf.dynamicreports.report.builder.chart.XyChartSerieBuilder;
import net.sf.dynamicreports.report.builder.column.TextColumnBuilder;
import net.sf.dynamicreports.report.datasource.DRDataSource;
import net.sf.jasperreports.engine.JRDataSource;

import rs.zendenix.icmynet.model.common.ChartRenderer;
import rs.zendenix.icmynet.model.nms.params.MonitorSmartRequest;
import rs.zendenix.icmynet.nms.server.monitors.dataloader.MonitorLoaderResult;
import rs.zendenix.icmynet.utility.Colors;
import rs.zendenix.icmynet.view.chart.data.xy.XYDatapoint;
import rs.zendenix.icmynet.view.chart.data.xy.XYDataset;
import rs.zendenix.icmynet.view.chart.data.xy.XYSample;
import rs.zendenix.icmynet.view.chart.data.xy.XYSeries;
import rs.zendenix.icmynet.view.chart.render.RenderProperties;

public class MonitorChartDataProvider {

	private ChartRenderer renderer;
	private MonitorSmartRequest request;
	private MonitorLoaderResult result;
	 
	public MonitorChartDataProvider(ChartRenderer renderer, MonitorSmartRequest request, MonitorLoaderResult result) {
		this.renderer = renderer;
		this.request = request;
		this.result = result;
	}

	public ChartRenderer getRenderer() {
		return renderer;
	}

	public MonitorSmartRequest getRequest() {
		return request;
	}
	 
	/**
	 * Mutates the loaded datasets in place and is not idempotent: every call pads each end again.
	 * Every series must hold at least one sample.
	 */
	private void fillDatasetGaps() {
		for (XYDataset dataset : result.getDatasets()) {
			for (int s = 0; s < dataset.getSeriesCount(); ++s) {
				XYSeries series = (XYSeries) dataset.getSeriesByIndex(s);
				Integer gapIndex = null;
				{
					// filling both bounds with zeros
					XYSample first = (XYSample) series.getValue(0);
					XYSample last = (XYSample) series.getValue(series.getValueCount() - 1);
					// A zero sample one delta before the first and one at the end of the last make
					// the chart drop to zero at both edges.
					series.insertValue(0, new XYSample(first.getX() - first.getDelta(), first.getDelta(), 0));
					series.addValue(new XYSample(last.getSampleEnd(), last.getDelta(), 0));
				}
				// checking for the empty regions
				for (int d = 0; d < series.getValueCount() - 1; d++) {
					XYSample dp = (XYSample) series.getValue(d);
					XYSample dpNext = (XYSample) series.getValue(d + 1);
					// Exact double comparison, so an overlap counts as a gap too; the fill loop
					// adds nothing for it.
					if (dp.getSampleEnd() != dpNext.getX()) {
						// gap: next sample does not start where this one ends
						gapIndex = d;
						break;
					}
				}
				if (gapIndex != null) {

					XYSeries newSeries = new XYSeries(series.getKey(), new ArrayList<XYDatapoint>(series.getValues().subList(0, gapIndex.intValue())));

					for (Integer d = gapIndex; d < series.getValueCount(); d++) {
						XYSample dp = (XYSample) series.getValue(d);
						newSeries.addValue(dp);
						if (d == series.getValueCount() - 1)
							break;
						XYSample dpNext = (XYSample) series.getValue(d + 1);
						if (dp.getSampleEnd() != dpNext.getX()) {
							// fill the gap with zero samples
							double lastEnd = dp.getSampleEnd();
							double delta = dp.getDelta();
							// Fills with the earlier sample's delta. Example: end 100, delta 30,
							// next at 150 gives fillers at 100 and 130, and the last one runs to
							// 160, past the next start.
							while (lastEnd < dpNext.getX()) {
								newSeries.addValue(new XYSample(lastEnd, delta, 0));
								lastEnd += delta;
							}
						}
					}
					// Replacing at the same index keeps series order, which createSeriesColor
					// relies on.
					dataset.getAllSeries().set(s, newSeries);
				}

			}
		}
	}

	public JRDataSource createChartDataSource() {
		fillDatasetGaps();
		return createChartDataSource(DataSelection.POSITIVE_NEGATIVE);
	}

	/**
	 * One row per distinct x across all datasets, in ascending order. Missing cells become 0.0.
	 * Column order is HashSet iteration order.
	 */
	public JRDataSource createChartDataSource(DataSelection selection) {
		selection = resolveDataSelection(selection);
		HashSet<String> keys = new HashSet<String>();
		HashMap<Double, HashMap<String, Double>> map = new HashMap<Double, HashMap<String, Double>>();
		boolean isLineRenderer = renderer.name().contains("LINE");
		for (XYDataset dataset : result.getDatasets()) {
			String datasetKey = dataset.getKey().toString();
			HashMap<Double, Double> stackedValues = new HashMap<Double, Double>();
			for (XYSeries serie : dataset.getAllSeries()) {

				// Keys that build to the same string share one column, and the later value wins.
				String key = datasetKey + "_" + serie.getKey().toString();
				keys.add(key);

				for (XYDatapoint dp : serie.getValues()) {
					HashMap<String, Double> valueMap = map.get(dp.getX());
					if (valueMap == null) {
						valueMap = new HashMap<String, Double>();
						map.put(dp.getX(), valueMap);
					}

					if (isLineRenderer) {
						valueMap.put(key, dp.getY());
					} else {
						Double v = stackedValues.get(dp.getX());
						if (v == null)
							v = 0.0;
						stackedValues.put(dp.getX(), v + dp.getY());
						valueMap.put(key, stackedValues.get(dp.getX()));
					}
				}
			}
		}

		String[] series = keys.toArray(new String[keys.size()]);
		String[] columns = new String[series.length + 1];
		int i = 0;
		columns[i++] = "time";
		for (String key : series) {
			columns[i++] = key;
		}

		DRDataSource ds = new DRDataSource(columns);

		List<Double> timeList = new ArrayList<Double>(map.keySet());
		Collections.sort(timeList);
		for (Double doubleTime : timeList) {
			HashMap<String, Double> valueMap = map.get(doubleTime);

			int idx = 0;
			Object[] values = new Object[columns.length];
			values[idx++] = doubleTime;
			for (String key : series) {
				Double value = valueMap.get(key);
				if (value == null)
					value = 0.0;
				values[idx++] = value;
			}
			ds.add(values);
		}

		return ds;
	}

	public XyChartSerieBuilder[] createXYSeries() {
		return createXYSeries(DataSelection.POSITIVE_NEGATIVE);
	}

	public XyChartSerieBuilder[] createXYSeries(DataSelection selection) {
		selection = resolveDataSelection(selection);
		List<XyChartSerieBuilder> builders = new ArrayList<XyChartSerieBuilder>();

		for (XYDataset dataset : result.getDatasets()) {
			for (XYSeries serie : dataset.getAllSeries()) {
				// Built the same way as the data source column keys, so each series binds to its
				// column by name.
				String key = dataset.getKey() + "_" + serie.getKey().toString();
				builders.add(DynamicReports.cht.xySerie(key, DynamicReports.type.doubleType().getValueClass()));
			}
		}

		return builders.toArray(new XyChartSerieBuilder[builders.size()]);
	}

	public Color[] createSeriesColor() {
		return createSeriesColor(DataSelection.POSITIVE_NEGATIVE);
	}

	public Color[] createSeriesColor(DataSelection selection) {
		selection = resolveDataSelection(selection);
		List<Color> colors = new ArrayList<Color>();

		for (XYDataset dataset : result.getDatasets()) {
			for (XYSeries serie : dataset.getAllSeries()) {
				String key = serie.getKey().toString();

				RenderProperties properties = dataset.getProperties(key);

				String color;

				if (properties != null && properties.getStrokeColor() != null)
					color = properties.getStrokeColor();
				else
					color = Colors.getInstance().get(Math.abs(key.hashCode()));

				// Expects "#RRGGBB": the first character is dropped and the rest is parsed as hex.
				// Example: "#FF8000" gives 0xFF8000. Other text throws NumberFormatException.
				colors.add(new Color(Integer.parseInt(color.substring(1), 16)));
			}
		}

		return colors.toArray(new Color[colors.size()]);
	}

	public DataSelection resolveDataSelection(DataSelection selection) {
		return selection;
	}
	
	public String getYAxisTitle() { 
		return "";
	}
	
	public CategoryChartSerieBuilder getPieChartSeries() {
		TextColumnBuilder<Long> values = DynamicReports.col.column("Values", "value", DynamicReports.type.longType());
		return DynamicReports.cht.serie(values);
	}

	public enum DataSelection {
		POSITIVE, NEGATIVE, POSITIVE_NEGATIVE
	}
	
}
