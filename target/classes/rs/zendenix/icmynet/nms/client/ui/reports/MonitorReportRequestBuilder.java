package rs.zendenix.icmynet.nms.client.ui.reports;

import rs.zendenix.icmynet.model.common.ChartRenderer;
import rs.zendenix.icmynet.nms.shared.monitors.data.DualCardData;
import rs.zendenix.icmynet.nms.shared.monitors.data.SingleCardData;
import rs.zendenix.icmynet.view.chart.render.AreaRenderer;
import rs.zendenix.icmynet.view.chart.render.StackAreaRenderer;
import rs.zendenix.icmynet.view.chart.render.XYRenderer;

/**
 * Static helper that builds the pipe-delimited report request string. It cannot be instantiated.
 */
public class MonitorReportRequestBuilder {
	private MonitorReportRequestBuilder() {
	}

	/**
	 * Every field, including the last, ends with "|". With neither card data given, only five
	 * fields are written, e.g. "1000|2000|7|CPU|<renderer>|". Titles are appended as-is, so a "|"
	 * inside a title shifts later fields.
	 */
	public static String getReportRequestParams(long from, long to, long monitorId, String title, XYRenderer xyRenderer, SingleCardData singleCardData,
			DualCardData dualCardData, String topTitle, String bottomTitle) {
		StringBuilder sb = new StringBuilder();

		// example string: from|to|monitorId|title|renderer|last|max|min|avg|top_part_title|last|max|min|avg|bottom_part_title|

		sb.append(from).append("|");
		sb.append(to).append("|");
		sb.append(monitorId).append("|");
		sb.append(title).append("|");
		sb.append(getRendererType(xyRenderer)).append("|");

		// Dual-card data wins when both are given.
		if (dualCardData != null) {
			sb.append(dualCardData.getLastTop()).append("|");
			sb.append(dualCardData.getMaxTop()).append("|");
			sb.append(dualCardData.getMinTop()).append("|");
			sb.append(dualCardData.getAvgTop()).append("|");
			sb.append(topTitle).append("|");
			sb.append(dualCardData.getLastBottom()).append("|");
			sb.append(dualCardData.getMaxBottom()).append("|");
			sb.append(dualCardData.getMinBottom()).append("|");
			sb.append(dualCardData.getAvgBottom()).append("|");
			sb.append(bottomTitle).append("|");
		} else if (singleCardData != null) {
			sb.append(singleCardData.getLast()).append("|");
			sb.append(singleCardData.getMax()).append("|");
			sb.append(singleCardData.getMin()).append("|");
			sb.append(singleCardData.getAvg()).append("|");
			sb.append(topTitle).append("|");
			// Fills the bottom-part statistic positions with four empty fields.
			sb.append("|");
			sb.append("|");
			sb.append("|");
			sb.append("|");
		}

		return sb.toString();
	}

	/**
	 * Sends the ChartRenderer ordinal, so reordering that enum changes the request. xyRenderer
	 * must be non-null.
	 */
	private static int getRendererType(XYRenderer xyRenderer) {
		if (xyRenderer.isSampled()) {
			// StackAreaRenderer is tested first, so a renderer matching both types maps to the
			// stack variant.
			if (xyRenderer instanceof StackAreaRenderer) {
				return ChartRenderer.SAMPLED_STACK_AREA.ordinal();
			} else if (xyRenderer instanceof AreaRenderer) {
				return ChartRenderer.SAMPLED_LINE.ordinal();
			}
		} else {
			if (xyRenderer instanceof StackAreaRenderer) {
				return ChartRenderer.STACK_AREA.ordinal();
			} else if (xyRenderer instanceof AreaRenderer) {
				return ChartRenderer.LINE.ordinal();
			}
		}

		// Any other renderer type falls back to STACK_AREA, sampled or not.
		return ChartRenderer.STACK_AREA.ordinal();
	}

}
