package rs.zendenix.icmynet.nms.server.report.common;

import java.text.NumberFormat;

import org.jfree.chart.axis.NumberAxis;

public class CustomValueAxis extends NumberAxis {
	
	/** Serial version UID */
	private static final long serialVersionUID = 1L;

	@Override
	public NumberFormat getNumberFormatOverride() {
		// Each fetch re-prepares a ValueFormatter from the current axis range, so the unit suffix
		// follows whatever range the axis holds when labels are drawn.
		NumberFormat format = super.getNumberFormatOverride();
		
		if (format instanceof MonitorChartCustomizer.ValueFormatter)
			((MonitorChartCustomizer.ValueFormatter)format).prepare(getRange());
		
		return format;
	}
	
}
