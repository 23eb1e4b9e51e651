/* Stand-in for the host application's CustomDomainAxis: a report chart's time axis over epoch milliseconds, with ticks on whole seconds, minutes, hours or days of local time. */
package rs.zendenix.icmynet.chart.reports;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTick;
import org.jfree.chart.axis.TickType;
import org.jfree.data.Range;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.TextAnchor;

public class CustomDomainAxis extends NumberAxis {

	private static final long serialVersionUID = 1L;

	private static final long SECOND = 1000L;
	private static final long MINUTE = 60 * SECOND;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/** Candidate tick spacings, smallest first. */
	private static final long[] SPACINGS = { SECOND, 5 * SECOND, 10 * SECOND, 15 * SECOND, 30 * SECOND, MINUTE,
			5 * MINUTE, 10 * MINUTE, 15 * MINUTE, 30 * MINUTE, HOUR, 2 * HOUR, 3 * HOUR, 6 * HOUR, 12 * HOUR, DAY,
			2 * DAY, 7 * DAY, 14 * DAY, 30 * DAY, 91 * DAY, 182 * DAY, 365 * DAY };

	/** At most this many labels along the axis. */
	private static final int MAX_TICKS = 8;

	public CustomDomainAxis() {
		super(null);
		setAutoRangeIncludesZero(false);
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected List refreshTicksHorizontal(Graphics2D g2, Rectangle2D dataArea, RectangleEdge edge) {
		List ticks = new ArrayList();
		Font tickLabelFont = getTickLabelFont();
		g2.setFont(tickLabelFont);

		Range range = getRange();
		long lower = (long) Math.ceil(range.getLowerBound());
		long upper = (long) Math.floor(range.getUpperBound());
		if (upper <= lower) {
			return ticks;
		}
		long spacing = chooseSpacing(upper - lower, g2, dataArea);

		// ticks fall on multiples of the spacing in local time
		long offset = TimeZone.getDefault().getOffset(lower);
		long first = Math.floorDiv(lower + offset, spacing) * spacing - offset;
		if (first < lower) {
			first += spacing;
		}
		NumberFormat format = getNumberFormatOverride();
		for (long value = first; value <= upper; value += spacing) {
			String label = format != null ? format.format(value) : String.valueOf(value);
			TextAnchor anchor;
			TextAnchor rotationAnchor;
			double angle = 0.0;
			if (isVerticalTickLabels()) {
				anchor = TextAnchor.CENTER_RIGHT;
				rotationAnchor = TextAnchor.CENTER_RIGHT;
				angle = edge == RectangleEdge.TOP ? Math.PI / 2.0 : -Math.PI / 2.0;
			} else if (edge == RectangleEdge.TOP) {
				anchor = TextAnchor.BOTTOM_CENTER;
				rotationAnchor = TextAnchor.BOTTOM_CENTER;
			} else {
				anchor = TextAnchor.TOP_CENTER;
				rotationAnchor = TextAnchor.TOP_CENTER;
			}
			ticks.add(new NumberTick(TickType.MAJOR, value, label, anchor, rotationAnchor, angle));
		}
		return ticks;
	}

	/**
	 * The smallest spacing that gives at most MAX_TICKS ticks whose labels fit side by side.
	 */
	private long chooseSpacing(long span, Graphics2D g2, Rectangle2D dataArea) {
		NumberFormat format = getNumberFormatOverride();
		String sample = format != null ? format.format(getRange().getUpperBound()) : "00/00, 00:00";
		double labelWidth = getTickLabelFont().getStringBounds(sample + "  ", g2.getFontRenderContext()).getWidth();
		int fitting = dataArea.getWidth() > 0 ? (int) Math.max(1, dataArea.getWidth() / labelWidth) : MAX_TICKS;
		int maxTicks = Math.min(MAX_TICKS, fitting);
		for (long spacing : SPACINGS) {
			if (span / spacing <= maxTicks) {
				return spacing;
			}
		}
		return Math.max(SPACINGS[SPACINGS.length - 1], span / maxTicks);
	}
}
