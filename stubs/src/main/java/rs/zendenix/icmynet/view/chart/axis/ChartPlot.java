/* Stand-in for the host application's chart library: a plot area with its x and y axes. */
package rs.zendenix.icmynet.view.chart.axis;

public class ChartPlot {

	private final ChartAxis xAxis;
	private final ChartAxis yAxis;
	private String title;

	public ChartPlot(ChartAxis xAxis, ChartAxis yAxis) {
		this.xAxis = xAxis;
		this.yAxis = yAxis;
	}

	public ChartAxis getXAxis() {
		return xAxis;
	}

	public ChartAxis getYAxis() {
		return yAxis;
	}

	/**
	 * @return the title as HTML, or null
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title HTML shown above the plot (the caller escapes it)
	 */
	public void setTitle(String title) {
		this.title = title;
	}
}
