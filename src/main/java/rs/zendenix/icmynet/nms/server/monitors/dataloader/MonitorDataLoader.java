/*
 * Loads one monitor's stored samples for a time window and turns them into a chart dataset of at
 * most two series, resampled to sampleCount points. load builds its managers on its own
 * EntityManager and reads composite resources first, topping up with plain resources to reach two
 * series. Each series is keyed by a prefix plus the resource id and gets colors, then is either
 * gap-filled or bucketed down to sampleCount points. Callers read getResult and isSuccess after
 * load. setTwoColored must be called before load to affect colors.
 */
package rs.zendenix.icmynet.nms.server.monitors.dataloader;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.device.MonitorManager;
import rs.zendenix.icmynet.manager.device.MonitorManagerImpl;
import rs.zendenix.icmynet.manager.nms.MonitorLoadManager;
import rs.zendenix.icmynet.utility.Colors;
import rs.zendenix.icmynet.view.chart.data.common.DoubleRange;
import rs.zendenix.icmynet.view.chart.data.xy.XYDatapoint;
import rs.zendenix.icmynet.view.chart.data.xy.XYDataset;
import rs.zendenix.icmynet.view.chart.data.xy.XYSample;
import rs.zendenix.icmynet.view.chart.data.xy.XYSeries;
import rs.zendenix.icmynet.view.chart.render.RenderProperties;

public class MonitorDataLoader {

	/**
	 * In two-colored mode the resource at position 0 of the unhidden resource ids gets the first
	 * color; every other series gets the second.
	 */
	private static final String		FIRST_RESOURCE_COLOR	= "#7a8a9a";
	private static final String		SECOND_RESOURCE_COLOR	= "#d96546";
	private static Logger			logger					= LogManager.getLogger(MonitorDataLoader.class);

	private Boolean					success;
	private long					monitorId;
	private Date					start;
	private Date					end;
	private int						sampleCount;
	private MonitorLoaderResult		result;
	/**
	 * Holds the start timestamp while loading and is replaced by the elapsed milliseconds at the
	 * end.
	 */
	private long					duration;
	private MonitorLoadManager		loadManager;
	private MonitorManager			monitorManager;
	private EntityManager			em;
	private boolean					twoColored	= false;

	public MonitorDataLoader(long monitorId, Date start, Date end, int sampleCount) {
		// Counts below one fall back to 50.
		if (sampleCount <= 0) {
			sampleCount = 50;
		}
		this.monitorId = monitorId;
		this.start = start;
		this.end = end;
		this.sampleCount = sampleCount;
		this.success = false;
	}

	public void load() {
		// A fresh result each call, so a failed load leaves a result with no datasets rather than
		// stale ones.
		result = new MonitorLoaderResult();
		em = EntityManagerProvider.empInstance.getEmf().createEntityManager();

		try {
			duration = System.currentTimeMillis();

			this.loadManager = new MonitorLoadManager(monitorId, start, end, sampleCount);
			loadManager.setEm(em);
			this.monitorManager = new MonitorManagerImpl();
			monitorManager.setEm(em);

			long start = System.currentTimeMillis();

			start = System.currentTimeMillis();
			// ucitavamo kompozitne resurse
			Map<String, XYSeries> map = new HashMap<String, XYSeries>();
			List<Object[]> resultSetComposite = loadManager.getResourceCompositeDataset(2);
			transformDatasetIntoSeries(map, resultSetComposite, "resource_composite_");
			logger.debug("load kompositnih resurasa: " + (System.currentTimeMillis() - start));

			// ucitavamo obicne resurse
			int loaded = map.size();
			// Plain resources are read only when composite ones gave fewer than two series,
			// passing 2 - loaded. For example, one composite series leads to
			// getResourceDataset(1).
			if (loaded < 2) {
				List<Object[]> resultSet = loadManager.getResourceDataset(2 - loaded);
				transformDatasetIntoSeries(map, resultSet, "resource_");
				logger.debug("load resurasa: " + (System.currentTimeMillis() - start));
			}

			start = System.currentTimeMillis();
			// pravljenje sortirene liste resursa
			List<Long> sortedIds = monitorManager.getUnhiddenResourceIds(monitorId);
			XYDataset dataset = new XYDataset();
			RenderProperties renderProperties;
			for (XYSeries serie : map.values()) {
				if (twoColored) {
					renderProperties = getSeriesTwoColoredProperties(serie, getResourceOrderingForSerie(serie, sortedIds));
				} else {
					renderProperties = getSeriesProperties(serie);
				}
				dataset.addSeriesWithProperties(serie, renderProperties);
			}
			result.addDataset(dataset);
			logger.debug("pravljenje dataset-a: " + (System.currentTimeMillis() - start));

			// Every dataset is replaced by its resampled or gap-filled form.
			result.setDatasets(resampleSeries(result.getDatasets()));

			success = true;

			result.setResourcesNameAndUnit(monitorManager.getResourcesNameAndUnit(monitorId));

			duration = System.currentTimeMillis() - duration;
			logger.debug("MonitorChartLoad for monitorId: " + monitorId + " duration: " + duration + "ms");
		} catch (Exception e) {
			success = false;
			logger.fatal("", e);
		} finally {
			em.close();
		}
	}

	/**
	 * Each row is read as key, value and end time, and a null value becomes 0. The sample starts
	 * one sample duration before the row's time; a time of 10:05 with a 5-minute duration covers
	 * 10:00 to 10:05. A series is created at the first row with its key, and samples are appended
	 * in row order.
	 */
	private Map<String, XYSeries> transformDatasetIntoSeries(Map<String, XYSeries> map, List<Object[]> resultset, String keyPrefix) throws SQLException {

		for (Object[] result : resultset) {
			String seriesKey = keyPrefix + result[0];
			Double value = (Double) result[1];
			if (value == null) {
				value = 0.;
			}
			Date time = (Date) result[2];
			XYSample sample = new XYSample(new Date(time.getTime() - loadManager.getSampleDuration()), loadManager.getSampleDuration(), value);
			XYSeries serie = map.get(seriesKey);
			if (serie == null) {
				serie = new XYSeries(seriesKey);
				map.put(seriesKey, serie);
			}
			serie.addValue(sample);
		}
		return map;
	}

	public MonitorLoaderResult getResult() {
		return result;
	}

	public Boolean isSuccess() {
		return success;
	}

	/**
	 * Gaps are filled with midpoint values. With x 0, delta 10 and the next x at 40, floor(40/10)
	 * - 1 = 3 samples are added at 10, 20 and 30. If the y values are 2 and 6, each added sample
	 * has y 4.
	 */
	private XYSeries addMissingValuesToSerie(XYSeries originalSeries) {
		XYSeries completeSeries = new XYSeries(originalSeries.getKey());
		for (int i = 0; i < originalSeries.getValueCount(); i++) {
			XYSample currentDatapoint = (XYSample) originalSeries.getValue(i);
			completeSeries.addValue(currentDatapoint);

			if (i + 1 < originalSeries.getValueCount()) {
				XYSample nextDatapoint = (XYSample) originalSeries.getValue(i + 1);
				int samplesMissing = (int) Math.floor((nextDatapoint.getX() - currentDatapoint.getX()) / currentDatapoint.getDelta()) - 1;
				for (int j = 0; j < samplesMissing; j++) {
					Double xValue = currentDatapoint.getX() + currentDatapoint.getDelta() * (j + 1);
					Double yValue = (currentDatapoint.getY() + nextDatapoint.getY()) / 2;
					XYSample sample = new XYSample(xValue, currentDatapoint.getDelta(), yValue);
					completeSeries.addValue(sample);
				}
			}
		}
		return completeSeries;
	}

	/**
	 * Mutates the given series by adding a zero sample before the first value and after the last,
	 * so the series must not be empty. Then every gap after the first mismatch is filled with zero
	 * samples of the preceding delta.
	 */
	private XYSeries fillDatasetGaps(XYSeries series) {
		Integer gapIndex = null;
		XYSample first = (XYSample) series.getValue(0);
		XYSample last = (XYSample) series.getValue(series.getValueCount() - 1);

		series.insertValue(0, new XYSample(first.getX() - first.getDelta(), first.getDelta(), 0));
		series.addValue(new XYSample(last.getSampleEnd(), last.getDelta(), 0));

		for (int d = 0; d < series.getValueCount() - 1; d++) {
			XYSample dp = (XYSample) series.getValue(d);
			XYSample dpNext = (XYSample) series.getValue(d + 1);
			if (dp.getSampleEnd() != dpNext.getX()) {
				gapIndex = d;
				break;
			}
		}
		if (gapIndex != null) {
			// Values before the first gap are copied unchanged.
			XYSeries newSeries = new XYSeries(series.getKey(), new ArrayList<XYDatapoint>(series.getValues().subList(0, gapIndex)));
			for (int d = gapIndex; d < series.getValueCount(); d++) {
				XYSample dp = (XYSample) series.getValue(d);
				newSeries.addValue(dp);
				if (d == series.getValueCount() - 1) {
					break;
				}
				XYSample dpNext = (XYSample) series.getValue(d + 1);
				if (dp.getSampleEnd() != dpNext.getX()) {
					double lastEnd = dp.getSampleEnd();
					double delta = dp.getDelta();
					// Example: a sample ending at 30 with delta 10 and the next x at 55 gets zeros
					// at 30, 40 and 50.
					while (lastEnd < dpNext.getX()) {
						newSeries.addValue(new XYSample(lastEnd, delta, 0));
						lastEnd += delta;
					}
				}
			}
			return newSeries;
		}
		return series;
	}

	private List<XYDataset> resampleSeries(List<XYDataset> originalList) {
		List<XYDataset> resampledList = new ArrayList<XYDataset>();
		for (XYDataset xyDataset : originalList) {
			resampledList.add(simpleProcess(xyDataset));
		}
		return resampledList;
	}

	private XYDataset simpleProcess(XYDataset dataset) {

		Double minX = null;
		Double maxX = null;
		// Set to the largest value count of any series; it stays null only when the dataset has no
		// series.
		Integer maxSamples = null;

		DoubleRange range = dataset.getDatasetRange();
		if (minX == null || minX > range.getLowerBound()) {
			minX = range.getLowerBound();
		}
		if (maxX == null || maxX < range.getUpperBound()) {
			maxX = range.getUpperBound();
		}
		for (XYSeries series : dataset.getAllSeries()) {
			if (maxSamples != null && maxSamples >= series.getValueCount()) {
				continue;
			}
			maxSamples = series.getValueCount();
		}

		if (maxSamples == null) {
			// data set is empty
			return dataset;
		}

		// Example: a range of 0 to 1000 ms with sampleCount 50 gives 20 ms buckets.
		double deltaMain = (maxX - minX) / sampleCount;
		logger.debug("Original data set starts at " + new Date(minX.longValue()) + ", ends at " + new Date(maxX.longValue()));
		logger.debug("	Processed data set will have intervals of " + deltaMain + " miliseconds for main chart");
		double deltaToUse = deltaMain;
		int targetToUse = sampleCount;

		// When no series has more points than sampleCount, the series are only gap-filled and
		// their original spacing is kept.
		if (maxSamples <= targetToUse) {
			// no need to resample
			XYDataset newDataset = new XYDataset(dataset.getKey());
			for (XYSeries series : dataset.getAllSeries()) {
				RenderProperties seriesProperties = dataset.getProperties(series.getKey());
				newDataset.addSeriesWithProperties(addMissingValuesToSerie(series), seriesProperties);
			}
			return newDataset;
		} else {
			XYDataset newDataset = new XYDataset(dataset.getKey());
			for (XYSeries series : dataset.getAllSeries()) {
				XYSeries completeSeries = addMissingValuesToSerie(series);
				RenderProperties seriesProperties = dataset.getProperties(series.getKey());

				// Each sample adds y times its width to its bucket, so dividing by the bucket
				// width later gives a time-weighted average. A sample crossing a bucket boundary
				// is split in proportion. With width 20, x 15, delta 10 and y 3, the boundary is
				// 20, so 15 goes to each bucket and each average gains 0.75.
				double[] buckets = new double[targetToUse];
				for (XYDatapoint datapoint : completeSeries.getValues()) {
					XYSample dp = (XYSample) datapoint;
					int idx = (int) Math.floor((dp.getX() - minX) / deltaToUse);
					double next = minX + deltaToUse * (idx + 1);
					if (dp.getSampleEnd() <= next) {
						addValue(buckets, idx, dp.getY() * dp.getDelta());
					} else {
						addValue(buckets, idx, dp.getY() * dp.getDelta() * ((next - dp.getX()) / (dp.getSampleEnd() - dp.getX())));
						addValue(buckets, idx + 1, dp.getY() * dp.getDelta() * ((dp.getSampleEnd() - next) / (dp.getSampleEnd() - dp.getX())));
					}
				}
				XYSeries newSeries = new XYSeries(completeSeries.getKey());
				for (int i = 0; i < buckets.length; i++) {
					newSeries.addValue(new XYSample(minX + deltaToUse * i, deltaToUse, (buckets[i] / deltaToUse)));
				}
				newDataset.addSeriesWithProperties(newSeries, seriesProperties);

			}
			return newDataset;
		}
	}

	private RenderProperties getSeriesProperties(XYSeries series) {
		RenderProperties properties = new RenderProperties();
		// The color comes from the series key's hash, so the same resource gets the same color on
		// every load. The stroke is set only when a color is found.
		String color = Colors.getInstance().get(Math.abs(series.getKey().hashCode()));
		if (color != null) {
			properties.setStrokeColor(color);
			properties.setFillColor(null);
		}
		properties.setStrokeWidth(0);
		properties.setOpacity(1d);
		return properties;
	}

	private RenderProperties getSeriesTwoColoredProperties(XYSeries series, int colorNum) {
		RenderProperties properties = new RenderProperties();
		if (colorNum == 0) {
			properties.setStrokeColor(FIRST_RESOURCE_COLOR);
		} else {
			properties.setStrokeColor(SECOND_RESOURCE_COLOR);
		}
		properties.setFillColor(null);
		properties.setStrokeWidth(0);
		properties.setOpacity(1d);
		return properties;
	}

	/**
	 * The composite prefix must be stripped first, because removing "resource_" first would leave
	 * "composite_7". If no id matches, the result is sortedIds.size(), which selects the second
	 * color.
	 */
	private int getResourceOrderingForSerie(XYSeries series, List<Long> sortedIds) {
		String resourceId = series.getKey().toString();
		resourceId = resourceId.replace("resource_composite_", "");
		resourceId = resourceId.replace("resource_", "");
		int num = 0;
		for (Long id : sortedIds) {
			if (resourceId.equals(id.toString())) {
				break;
			} else {
				num++;
			}
		}
		return num;
	}

	private void addValue(double[] buckets, int idx, double value) {
		buckets[idx] = buckets[idx] + value;
	}

	public boolean isTwoColored() {
		return twoColored;
	}

	/**
	 * Takes effect only for loads started after it is set.
	 */
	public void setTwoColored(boolean twoColored) {
		this.twoColored = twoColored;
	}

}
