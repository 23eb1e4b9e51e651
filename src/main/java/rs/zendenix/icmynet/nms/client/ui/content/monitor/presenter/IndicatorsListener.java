/*
 * Turns ResourceIndicatorsData summaries (min, max, average, last) into formatted card data and
 * pushes it to an IndicatorsDisplay in single, dual (top and bottom) or dual comparison form.
 * Every value is formatted by one static MetricsFormatter whose unit symbol is reset before each
 * data set, so setting the unit and formatting that set must stay together. The most recently
 * built card data and the titles are kept in fields and exposed through getters. In comparison
 * mode a third card holds the percent change of each actual value against its compared value.
 */
package rs.zendenix.icmynet.nms.client.ui.content.monitor.presenter;

import rs.zendenix.icmynet.nms.client.ui.content.monitor.display.IndicatorsDisplay;
import rs.zendenix.icmynet.nms.shared.content.overview.indicators.ResourceIndicatorsData;
import rs.zendenix.icmynet.nms.shared.monitors.data.DualCardData;
import rs.zendenix.icmynet.nms.shared.monitors.data.SingleCardData;
import rs.zendenix.icmynet.utility.CommonDisplayItem;
import rs.zendenix.icmynet.nms.shared.monitors.util.MetricsFormatter;

public class IndicatorsListener {

	/**
	 * Static and mutable: all instances share it, and each format call uses whatever unit symbol
	 * was set last.
	 */
	private static final MetricsFormatter CUSTOM_METRICS_FORMATTER = new MetricsFormatter("",false);
	
	private IndicatorsDisplay display;
	private SingleCardData singleCardData;
	private DualCardData dualCardData;
	private String topTitle;
	private String bottomTitle;

	public IndicatorsListener(IndicatorsDisplay display) {

		this.display = display;
	}

	public void onDataLoad(CommonDisplayItem cdi, ResourceIndicatorsData dataTop, ResourceIndicatorsData dataBottom) {
		this.topTitle = dataTop.getName();
		this.bottomTitle = dataBottom.getName();
		// Titles are passed straight from the data names; unlike the single-card case, null names
		// are not replaced.
		display.setTitles(dataTop.getName(), dataBottom.getName());
		display.showDualCards(formatToDualCardData(dataTop, dataBottom));
	}

	public void onDataLoad(CommonDisplayItem cdi, ResourceIndicatorsData data){

		// A null name shows an empty title and leaves the stored topTitle as it was.
		if(data.getName()!=null){
			this.topTitle = data.getName();
			display.setTitle(data.getName());
		}else{
			display.setTitle("");
		}

		display.showSingleCards(formatToSingleCardData(data));
	}
	
	public void onDataLoad(CommonDisplayItem cdi, ResourceIndicatorsData actualDataTop, ResourceIndicatorsData actualDataBottom,ResourceIndicatorsData compareDataTop, ResourceIndicatorsData compareDataBottom){
		
		this.topTitle = actualDataTop.getName();
		this.bottomTitle = actualDataBottom.getName();
		display.setTitles(actualDataTop.getName(), actualDataBottom.getName());
		// Arguments are evaluated left to right and each builder overwrites the dualCardData
		// field, so afterwards it holds the percent card, not the actual one.
		display.showDualCardsCompare(formatToDualCardData(actualDataTop, actualDataBottom),
				formatToDualCardData(compareDataTop, compareDataBottom),
				formatToCompareDualCardData(actualDataTop,actualDataBottom,compareDataTop,compareDataBottom));
	}
	
	/**
	 * Fills the eight values with percent strings from calcPercent and sets no unit flags on this
	 * card.
	 */
	private DualCardData formatToCompareDualCardData(ResourceIndicatorsData actualDataTop, ResourceIndicatorsData actualDataBottom,ResourceIndicatorsData compareDataTop, ResourceIndicatorsData compareDataBottom){
		dualCardData = new DualCardData();

		dualCardData.setMaxBottom(calcPercent(actualDataBottom.getMaxValue(),compareDataBottom.getMaxValue()));
		dualCardData.setMaxTop(calcPercent(actualDataTop.getMaxValue(),compareDataTop.getMaxValue()));

		dualCardData.setMinBottom(calcPercent(actualDataBottom.getMinValue(),compareDataBottom.getMinValue()));
		dualCardData.setMinTop(calcPercent(actualDataTop.getMinValue(),compareDataTop.getMinValue()));

		dualCardData.setAvgBottom(calcPercent(actualDataBottom.getAvgValue(),compareDataBottom.getAvgValue()));
		dualCardData.setAvgTop(calcPercent(actualDataTop.getAvgValue(),compareDataTop.getAvgValue()));

		dualCardData.setLastBottom(calcPercent(actualDataBottom.getLastValue(),compareDataBottom.getLastValue()));
		dualCardData.setLastTop(calcPercent(actualDataTop.getLastValue(),compareDataTop.getLastValue()));
		
		return dualCardData;
	}

	/**
	 * Percent change of actual against compare as a plain string: 150 against 100 gives "50.0", 80
	 * against 100 gives "-20.0". A zero compare value avoids division and maps to "0", "100" or
	 * "-100" by the sign of actual.
	 */
	private String calcPercent(double actualData, double compareData){
		
		if(compareData==0){
			
			if(actualData==0){
				return "0";
			}else if(actualData>0){
				return "100";
			}else{
				return "-100";
			}
		}else{
			return String.valueOf(((actualData-compareData)/compareData)*100);
		}
	} 
	
	private SingleCardData formatToSingleCardData(ResourceIndicatorsData indicatorsData){

		singleCardData = new SingleCardData();
		
		Double minValue = indicatorsData.getMinValue();
		Double maxValue = indicatorsData.getMaxValue();
		Double avgValue = indicatorsData.getAvgValue();
		Double lastValue = indicatorsData.getLastValue();

		// The unit must be set before the formatting below because the formatter is shared; a
		// missing unit clears the symbol so the previous data's unit does not carry over.
		if (indicatorsData.getUnit() != null) {
			CUSTOM_METRICS_FORMATTER.setUnitSymbol(indicatorsData.getUnit());
			singleCardData.setHasUnit(true);
		}else{
			CUSTOM_METRICS_FORMATTER.setUnitSymbol("");
			singleCardData.setHasUnit(false);
		}
		
		// A missing value is shown as "-"; a missing max also turns the unit flag off, while a
		// missing min, avg or last leaves the flag as it is.
		if (maxValue != null) {
			singleCardData.setMax(CUSTOM_METRICS_FORMATTER.format(maxValue));
		} else {
			singleCardData.setMax("-");
			singleCardData.setHasUnit(false);
		}

		if (minValue != null) {
			singleCardData.setMin(CUSTOM_METRICS_FORMATTER.format(minValue));
		} else {
			singleCardData.setMin("-");
		}

		if (avgValue != null) {
			singleCardData.setAvg(CUSTOM_METRICS_FORMATTER.format(avgValue));
		} else {
			singleCardData.setAvg("-");
		}

		if (lastValue != null) {
			singleCardData.setLast(CUSTOM_METRICS_FORMATTER.format(lastValue));
		} else {
			singleCardData.setLast("-");
		}
		
		return singleCardData;
	}
	
	/**
	 * Formats the top data, then the bottom, each after setting its own unit on the shared
	 * formatter; the same "-" and unit-flag rules as the single card apply to each half.
	 */
	private DualCardData formatToDualCardData(ResourceIndicatorsData resourceIndicatorsDataTop,ResourceIndicatorsData resourceIndicatorsDataBottom){

		dualCardData = new DualCardData();

		Double minValue = resourceIndicatorsDataTop.getMinValue();
		Double maxValue = resourceIndicatorsDataTop.getMaxValue();
		Double avgValue = resourceIndicatorsDataTop.getAvgValue();
		Double lastValue = resourceIndicatorsDataTop.getLastValue();

		if (resourceIndicatorsDataTop.getUnit() != null) {
			CUSTOM_METRICS_FORMATTER.setUnitSymbol(resourceIndicatorsDataTop.getUnit());
			dualCardData.setHasUnitTop(true);
		}else{
			CUSTOM_METRICS_FORMATTER.setUnitSymbol("");
			dualCardData.setHasUnitTop(false);
		}

		if (maxValue != null) {
			dualCardData.setMaxTop(CUSTOM_METRICS_FORMATTER.format(maxValue));
		} else {
			dualCardData.setMaxTop("-");
			dualCardData.setHasUnitTop(false);
		}
		if (minValue != null) {
			dualCardData.setMinTop(CUSTOM_METRICS_FORMATTER.format(minValue));
		} else {
			dualCardData.setMinTop("-");
		}
		if (avgValue != null) {
			dualCardData.setAvgTop(CUSTOM_METRICS_FORMATTER.format(avgValue));
		} else {
			dualCardData.setAvgTop("-");
		}

		if (lastValue != null) {
			dualCardData.setLastTop(CUSTOM_METRICS_FORMATTER.format(lastValue));
		} else {
			dualCardData.setLastTop("-");
		}

		// The same local variables are reused for the bottom data, so the unit below must be reset
		// before they are formatted.
		minValue = resourceIndicatorsDataBottom.getMinValue();
		maxValue = resourceIndicatorsDataBottom.getMaxValue();
		avgValue = resourceIndicatorsDataBottom.getAvgValue();
		lastValue = resourceIndicatorsDataBottom.getLastValue();

		if (resourceIndicatorsDataBottom.getUnit() != null) {
			CUSTOM_METRICS_FORMATTER.setUnitSymbol(resourceIndicatorsDataBottom.getUnit());
			dualCardData.setHasUnitBottom(true);
		}else{
			dualCardData.setHasUnitBottom(false);
			CUSTOM_METRICS_FORMATTER.setUnitSymbol("");
		}

		if (maxValue != null) {
			dualCardData.setMaxBottom(CUSTOM_METRICS_FORMATTER.format(maxValue));
		} else {
			dualCardData.setMaxBottom("-");
			dualCardData.setHasUnitBottom(false);
		}
		if (minValue != null) {
			dualCardData.setMinBottom(CUSTOM_METRICS_FORMATTER.format(minValue));
		} else {
			dualCardData.setMinBottom("-");
		}
		if (avgValue != null) {
			dualCardData.setAvgBottom(CUSTOM_METRICS_FORMATTER.format(avgValue));
		} else {
			dualCardData.setAvgBottom("-");
		}

		if (lastValue != null) {
			dualCardData.setLastBottom(CUSTOM_METRICS_FORMATTER.format(lastValue));
		} else {
			dualCardData.setLastBottom("-");
		}

		return dualCardData;
	}

	public IndicatorsDisplay getDisplay() {
		return display;
	}

	/**
	 * Holds the card from the latest single-card load or from setSingleCardData; null until either
	 * happens.
	 */
	public SingleCardData getSingleCardData() {
		return singleCardData;
	}

	public void setSingleCardData(SingleCardData singleCardData) {
		this.singleCardData = singleCardData;
	}

	public DualCardData getDualCardData() {
		return dualCardData;
	}

	public void setDualCardData(DualCardData dualCardData) {
		this.dualCardData = dualCardData;
	}

	public String getTopTitle() {
		return topTitle;
	}

	public void setTopTitle(String topTitle) {
		this.topTitle = topTitle;
	}

	public String getBottomTitle() {
		return bottomTitle;
	}

	public void setBottomTitle(String bottomTitle) {
		this.bottomTitle = bottomTitle;
	}
}
