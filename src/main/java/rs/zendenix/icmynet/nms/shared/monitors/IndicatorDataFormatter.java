/*
 * Turns resource indicator data (max, min, avg, last and unit) into display strings for single or
 * top/bottom dual cards. One group of methods formats raw values through a shared MetricsFormatter
 * with the unit set per dataset. The other group fills the same card types with the percent change
 * of actual values against comparison values through calcPercent.
 */
package rs.zendenix.icmynet.nms.shared.monitors;

import rs.zendenix.icmynet.nms.shared.content.overview.indicators.ResourceIndicatorsData;
import rs.zendenix.icmynet.nms.shared.monitors.data.DualCardData;
import rs.zendenix.icmynet.nms.shared.monitors.data.SingleCardData;
import rs.zendenix.icmynet.nms.shared.monitors.util.MetricsFormatter;

public class IndicatorDataFormatter {

    /**
     * Shared by all instances; its unit symbol is changed before each dataset is formatted, so
     * every use must hold its lock.
     */
    private static final MetricsFormatter CUSTOM_METRICS_FORMATTER = new MetricsFormatter("", false);

    public IndicatorDataFormatter() {

    }

    /**
     * Each field is the percent change from compareData to actualData; the getters' values are
     * unboxed into double, so none may be null here.
     */
    public SingleCardData formatToSingleCardData(ResourceIndicatorsData actualData, ResourceIndicatorsData compareData) {
        SingleCardData singleCardData = new SingleCardData();
        singleCardData.setMax(calcPercent(actualData.getMaxValue(), compareData.getMaxValue()));
        singleCardData.setMin(calcPercent(actualData.getMinValue(), compareData.getMinValue()));
        singleCardData.setAvg(calcPercent(actualData.getAvgValue(), compareData.getAvgValue()));
        singleCardData.setLast(calcPercent(actualData.getLastValue(), compareData.getLastValue()));

        return singleCardData;
    }

    public DualCardData formatToCompareDualCardData(ResourceIndicatorsData actualDataTop, ResourceIndicatorsData actualDataBottom,
            ResourceIndicatorsData compareDataTop, ResourceIndicatorsData compareDataBottom) {
        DualCardData dualCardData = new DualCardData();
        dualCardData.setMaxBottom(calcPercent(actualDataBottom.getMaxValue(), compareDataBottom.getMaxValue()));
        dualCardData.setMaxTop(calcPercent(actualDataTop.getMaxValue(), compareDataTop.getMaxValue()));

        dualCardData.setMinBottom(calcPercent(actualDataBottom.getMinValue(), compareDataBottom.getMinValue()));
        dualCardData.setMinTop(calcPercent(actualDataTop.getMinValue(), compareDataTop.getMinValue()));

        dualCardData.setAvgBottom(calcPercent(actualDataBottom.getAvgValue(), compareDataBottom.getAvgValue()));
        dualCardData.setAvgTop(calcPercent(actualDataTop.getAvgValue(), compareDataTop.getAvgValue()));

        dualCardData.setLastBottom(calcPercent(actualDataBottom.getLastValue(), compareDataBottom.getLastValue()));
        dualCardData.setLastTop(calcPercent(actualDataTop.getLastValue(), compareDataTop.getLastValue()));

        return dualCardData;
    }

    /**
     * Percent change relative to compareData, unrounded: actual 150 against compare 100 gives
     * "50.0", and actual 50 gives "-50.0".
     */
    public String calcPercent(double actualData, double compareData) {
        // Division by zero is avoided: a zero base gives "0", "100" or "-100" by the sign of
        // actualData.
        if (compareData == 0d) {
            if (actualData == 0d) {
                return "0";
            } else if (actualData > 0) {
                return "100";
            } else {
                return "-100";
            }
        } else {
            return String.valueOf(((actualData - compareData) / compareData) * 100d);
        }

    }

    public SingleCardData formatToSingleCardData(ResourceIndicatorsData indicatorsData) {
        // The lock keeps another thread from changing the unit symbol between setting it and the
        // format calls below.
        synchronized (CUSTOM_METRICS_FORMATTER) {

        SingleCardData singleCardData = new SingleCardData();

        Double minValue = indicatorsData.getMinValue();
        Double maxValue = indicatorsData.getMaxValue();
        Double avgValue = indicatorsData.getAvgValue();
        Double lastValue = indicatorsData.getLastValue();

        // The unit must be set before any format call, because the formatter appends whatever
        // symbol it currently holds.
        if (indicatorsData.getUnit() != null) {
            CUSTOM_METRICS_FORMATTER.setUnitSymbol(indicatorsData.getUnit());
            singleCardData.setHasUnit(true);
        } else {
            CUSTOM_METRICS_FORMATTER.setUnitSymbol("");
            singleCardData.setHasUnit(false);
        }

        // A missing max also clears hasUnit even when a unit was given, so the card shows no unit
        // next to "-"; missing min, avg or last only print "-".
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
    }

    /**
     * Formats the top dataset and then the bottom one under a single lock, each half setting its
     * own unit first so the top unit never carries into the bottom values.
     */
    public DualCardData formatToDualCardData(ResourceIndicatorsData resourceIndicatorsDataTop, ResourceIndicatorsData resourceIndicatorsDataBottom) {
        synchronized (CUSTOM_METRICS_FORMATTER) {

        DualCardData dualCardData = new DualCardData();

        Double minValueTop = resourceIndicatorsDataTop.getMinValue();
        Double maxValueTop = resourceIndicatorsDataTop.getMaxValue();
        Double avgValueTop = resourceIndicatorsDataTop.getAvgValue();
        Double lastValueTop = resourceIndicatorsDataTop.getLastValue();

        if (resourceIndicatorsDataTop.getUnit() != null) {
            CUSTOM_METRICS_FORMATTER.setUnitSymbol(resourceIndicatorsDataTop.getUnit());
            dualCardData.setHasUnitTop(true);
        } else {
            CUSTOM_METRICS_FORMATTER.setUnitSymbol("");
            dualCardData.setHasUnitTop(false);
        }

        if (maxValueTop != null) {
            dualCardData.setMaxTop(CUSTOM_METRICS_FORMATTER.format(maxValueTop));
        } else {
            dualCardData.setMaxTop("-");
            dualCardData.setHasUnitTop(false);
        }

        if (minValueTop != null) {
            dualCardData.setMinTop(CUSTOM_METRICS_FORMATTER.format(minValueTop));
        } else {
            dualCardData.setMinTop("-");
        }

        if (avgValueTop != null) {
            dualCardData.setAvgTop(CUSTOM_METRICS_FORMATTER.format(avgValueTop));
        } else {
            dualCardData.setAvgTop("-");
        }

        if (lastValueTop != null) {
            dualCardData.setLastTop(CUSTOM_METRICS_FORMATTER.format(lastValueTop));
        } else {
            dualCardData.setLastTop("-");
        }

        Double minValueBottom = resourceIndicatorsDataBottom.getMinValue();
        Double maxValueBottom = resourceIndicatorsDataBottom.getMaxValue();
        Double avgValueBottom = resourceIndicatorsDataBottom.getAvgValue();
        Double lastValueBottom = resourceIndicatorsDataBottom.getLastValue();

        // Resets the unit symbol for the bottom half; without it the top unit would still be set
        // on the shared formatter.
        if (resourceIndicatorsDataBottom.getUnit() != null) {
            CUSTOM_METRICS_FORMATTER.setUnitSymbol(resourceIndicatorsDataBottom.getUnit());
            dualCardData.setHasUnitBottom(true);
        } else {
            dualCardData.setHasUnitBottom(false);
            CUSTOM_METRICS_FORMATTER.setUnitSymbol("");
        }

        // As for the top half, a missing bottom max clears hasUnitBottom.
        if (maxValueBottom != null) {
            dualCardData.setMaxBottom(CUSTOM_METRICS_FORMATTER.format(maxValueBottom));
        } else {
            dualCardData.setMaxBottom("-");
            dualCardData.setHasUnitBottom(false);
        }

        if (minValueBottom != null) {
            dualCardData.setMinBottom(CUSTOM_METRICS_FORMATTER.format(minValueBottom));
        } else {
            dualCardData.setMinBottom("-");
        }

        if (avgValueBottom != null) {
            dualCardData.setAvgBottom(CUSTOM_METRICS_FORMATTER.format(avgValueBottom));
        } else {
            dualCardData.setAvgBottom("-");
        }

        if (lastValueBottom != null) {
            dualCardData.setLastBottom(CUSTOM_METRICS_FORMATTER.format(lastValueBottom));
        } else {
            dualCardData.setLastBottom("-");
        }

        return dualCardData;
        }
    }

}
