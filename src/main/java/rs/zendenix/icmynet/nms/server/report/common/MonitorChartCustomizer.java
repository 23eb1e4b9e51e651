/*
 * Customizes a DynamicReports XY chart of monitor data described by a MonitorChartDataProvider.
 * The constructor reads the renderer kind and series colors once. customize then fixes a time
 * domain axis to the request's timeframe, adds left and right value axes with unit-scaling
 * formatters, installs a step, line or area renderer and paints series by index.
 * TimeFromDoubleFormatter picks a date pattern from the tick spacing, and ValueFormatter divides
 * values by a Magnitude chosen from the axis range.
 */
package rs.zendenix.icmynet.nms.server.report.common;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.sf.dynamicreports.report.definition.ReportParameters;
import net.sf.dynamicreports.report.definition.chart.DRIChartCustomizer;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.AxisSpace;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYStepAreaRenderer;
import org.jfree.chart.renderer.xy.XYStepRenderer;
import org.jfree.data.Range;
import org.jfree.ui.RectangleInsets;

import rs.zendenix.icmynet.chart.reports.CustomDomainAxis;
import rs.zendenix.icmynet.model.common.ChartRenderer;
import rs.zendenix.icmynet.view.chart.axis.scale.DateTickScale;

public class MonitorChartCustomizer implements DRIChartCustomizer, Serializable {

	/** Serial version UID */
	private static final long serialVersionUID = 1L;

	private boolean sampled = false;

	private boolean line;

	private Color[] seriesColors;

	private MonitorChartDataProvider provider;

	/**
	 * Both flags come from the renderer constant's name: a name containing LINE selects line
	 * rendering, and one containing SAMPLED selects step rendering.
	 */
	public MonitorChartCustomizer(MonitorChartDataProvider provider) {
		this.provider = provider;
		 
		final ChartRenderer renderer = provider.getRenderer();
		line = renderer.name().contains("LINE");
		sampled = renderer.name().contains("SAMPLED");
		seriesColors = provider.createSeriesColor();

	}

	@Override
	public void customize(JFreeChart chart, ReportParameters reportParameters) {  
		// Timeframe bounds in epoch milliseconds; they fix the domain range and feed the
		// formatter's tick scale.
		final long domain_from = provider.getRequest().getTimeframeFrom().getTime();
		final long domain_to = provider.getRequest().getTimeframeTo().getTime(); 
		
		final Color linePaintColor = new Color(0x484C48);
		
		CustomDomainAxis domain = new CustomDomainAxis();
		XYPlot plot = chart.getXYPlot();
		plot.setDomainAxis(domain);
		
		domain.setMinorTickMarksVisible(false);
		domain.setAxisLinePaint(linePaintColor);
		// True turns off auto-range, so the axis spans exactly the requested timeframe even where
		// data is absent.
		domain.setRange(new Range(domain_from, domain_to), true, false);
		Font font = domain.getLabelFont().deriveFont(Font.PLAIN, 6);
		domain.setNumberFormatOverride(new TimeFromDoubleFormatter(domain_from, domain_to, 8));
		domain.setMinorTickMarksVisible(false);
		domain.setTickLabelFont(font);
		domain.setLabelFont(font);

		NumberAxis value = new CustomValueAxis();
		plot.setRangeAxis(value);
		value.setNumberFormatOverride(new ValueFormatter());
		value.setLabelFont(font);
		value.setTickLabelFont(font);
		value.setAxisLinePaint(linePaintColor);
		
		// Fixes the range-axis space at 30 on the left and 1 on the right instead of letting the
		// plot size it from labels.
		plot.setFixedRangeAxisSpace(new DomainAxisSpace(30));

		Object renderer = null;
		if (line)
			renderer = sampled ? new XYStepRenderer() : new StandardXYItemRenderer();
		else 
			renderer = sampled ? new XYStepAreaRenderer() : new XYAreaRenderer();
		 
		plot.setRenderer((XYItemRenderer) renderer);
		plot.setInsets(new RectangleInsets(0, 0, 0, 0));

		// second range axis
		NumberAxis rightValueAxis = new CustomValueAxis();
		// Needs its own formatter instance, because prepare stores the chosen magnitude and each
		// axis prepares from its own range.
		rightValueAxis.setNumberFormatOverride(new ValueFormatter());
		rightValueAxis.setAxisLinePaint(linePaintColor);
		rightValueAxis.setTickMarksVisible(false);
		plot.setRangeAxis(1, rightValueAxis);
		plot.setRangeAxisLocation(1, AxisLocation.BOTTOM_OR_RIGHT);
		
		chart.getLegend().visible = false;

		// Must follow setRenderer: paints go to whichever renderer the plot holds now, and a later
		// setRenderer would discard them.
		assignSeriesPaint(chart);
	}

	/**
	 * Series i gets seriesColors[i], so colors must follow the provider's series order. Nothing is
	 * painted when the array is null or empty.
	 */
	private void assignSeriesPaint(JFreeChart chart) {
		if (seriesColors != null && seriesColors.length > 0) {
			XYItemRenderer renderer = chart.getXYPlot().getRenderer();
			for (int i = 0; i < seriesColors.length; ++i) {
				renderer.setSeriesPaint(i, seriesColors[i]);
			}
		}
	}
	
	
	private class DomainAxisSpace extends AxisSpace {
		/** Serial version UID */
		private static final long serialVersionUID = 1L;

		private DomainAxisSpace(double width) {
			setLeft(width);
			setRight(1);
		}
	}
	

	/**
	 * Formats domain values, epoch milliseconds held as doubles, with a granularity set by the
	 * tick spacing computed once for the whole timeframe.
	 */
	private class TimeFromDoubleFormatter extends NumberFormat {

		/** Serial version UID */
		private static final long serialVersionUID = 1L;

		/**
		 * Thresholds in milliseconds; MONTH is 30 days and YEAR 365 days.
		 */
		private static final long SECOND = 1000L;
		private static final long MINUTE = 60000L;
		private static final long DAY = 86400000L;
		private static final long MONTH = 2592000000L;
		private static final long YEAR = 31536000000L;

		private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd hh:mm");
		private DateTickScale dateScale = new DateTickScale();
		private long totalRangeSpan;

		public TimeFromDoubleFormatter(long min, long max, int numberOfTicks) {
			dateScale.calculate(min, max, numberOfTicks);
			// Used to add the date once the range spans two days, or the year once it spans a
			// year.
			totalRangeSpan = max - min;
		}

		@Override
		public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
			return format((long) number, toAppendTo, pos);
		}

		@Override
		public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
			Date dateToFormat = new Date(number);
			if (dateScale != null) {
				long tickSpacing = (long) dateScale.getTickSpacing();

				SimpleDateFormat dateTimeFormat;
				// Example: a spacing of 3,600,000 ms (one hour) falls under DAY, giving HH:mm for
				// a one-day range but dd/MM, HH:mm for a three-day range.
				if (tickSpacing <= SECOND)
					dateTimeFormat = new SimpleDateFormat("mm:ss.SSS");
				else if (tickSpacing <= MINUTE)
					dateTimeFormat = new SimpleDateFormat("HH:mm:ss");
				else if (tickSpacing <= DAY) {
					if (totalRangeSpan < DAY * 2)
						dateTimeFormat = new SimpleDateFormat("HH:mm");
					else
						dateTimeFormat = new SimpleDateFormat("dd/MM, HH:mm");
				} else if (tickSpacing <= MONTH)
					dateTimeFormat = new SimpleDateFormat("dd/MM");
				else if (tickSpacing <= YEAR) {
					if (totalRangeSpan < YEAR)
						dateTimeFormat = new SimpleDateFormat("MMM");
					else
						dateTimeFormat = new SimpleDateFormat("MMM yyyy"); 
				} else
					dateTimeFormat = new SimpleDateFormat("yyyy");

				toAppendTo.append(dateTimeFormat.format(dateToFormat));
			} else
				toAppendTo.append(dateFormat.format(dateToFormat));
			return toAppendTo;
		}

		@Override
		public Number parse(String source, ParsePosition parsePosition) {
			// Returns null instead of throwing when the text does not match the MM-dd hh:mm
			// pattern.
			try {
				return dateFormat.parse(source).getTime();
			} catch (ParseException e) {
				return null;
			}
		}
	};

	
	/**
	 * Divides values by the prepared magnitude and appends its suffix, so 2,500,000 with MEGA
	 * prints as 2.5 M. Until prepare runs, values print unscaled.
	 */
	public class ValueFormatter extends NumberFormat {

		/** Serial version UID */
		private static final long serialVersionUID = 1L;

		private NumberFormat numberFormat;
		private Magnitude magnitude;
		/**
		 * Step threshold for prepare only; format still divides by the enum's fixed powers of
		 * 1000.
		 */
		private double base = 1000.0d;

		public ValueFormatter() {
			this("###.##");
		}

		@Override
		public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
			if (magnitude == null)
				magnitude = Magnitude.PLAIN;

			// The sign is split off so only the absolute value is scaled, e.g. -1500 with KILO
			// prints -1.5 k.
			String sign = "";
			if (number < 0)
				sign = "-";

			number = Math.abs(number);
			number = number / magnitude.getFactor();

			return toAppendTo.append(sign).append(numberFormat.format(number)).append(" ").append(magnitude.getSuffix());
		}

		@Override
		public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
			return format((double) number, toAppendTo, pos);
		}

		@Override
		public Number parse(String source, ParsePosition parsePosition) {
			return null;
		}

		public ValueFormatter(String pattern) {
			numberFormat = new DecimalFormat(pattern);
		}

		public void setBase(double base) {
			this.base = base;
		}

		/**
		 * Uses the larger absolute bound. Example: for the range -2,500,000..800,000, absMax is
		 * 2,500,000; it is divided to 2,500 (i=1), then to 2.5 (i=2), giving MEGA. The loop never
		 * goes past PETA.
		 */
		public void prepare(Range range) {

			magnitude = Magnitude.PLAIN;
			double absMax = Math.max(Math.abs(range.getLowerBound()), Math.abs(range.getUpperBound()));
			// step up one magnitude for each division by base while the value still exceeds it
			int i = 0;
			for (; absMax > base && i < Magnitude.values().length - 1; absMax /= base, i++)
				;
			magnitude = Magnitude.values()[i];
		}

		/**
		 * Same scaling and sign handling as format(double, ...), but returns a new String.
		 */
		public String format(Number value) {
			if (magnitude == null)
				magnitude = Magnitude.PLAIN;

			Double dVal = value.doubleValue();

			String sign = "";
			if (dVal < 0)
				sign = "-";

			dVal = Math.abs(dVal);
			dVal = dVal / magnitude.getFactor();

			return sign + numberFormat.format(dVal) + " " + magnitude.getSuffix();
		}

	}

	/**
	 * prepare indexes values() by its number of divisions, so declaration order must stay
	 * ascending.
	 */
	private enum Magnitude {
		PLAIN(1, ""), 
		KILO(1000, "k"), 
		MEGA(1000000, "M"), 
		GIGA(1000000000, "G"), 
		TERA(1000000000000L, "T"), 
		PETA(1000000000000000L, "P");

		private long factor;
		private String suffix;

		Magnitude(long factor, String suffix) {
			this.factor = factor;
			this.suffix = suffix;
		}

		public long getFactor() {
			return factor;
		}

		public String getSuffix() {
			return suffix;
		}
	}
	
}
