/* Stand-in for the host application's model: what the monitor report prints (monitor, time frame, indicator values). */
package rs.zendenix.icmynet.model.nms.params;

import java.io.Serializable;
import java.util.Date;

public class MonitorSmartRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long monitorId;

	private String monitorName;

	private Date timeframeFrom;

	private Date timeframeTo;

	private String indicatorOneTitle;

	private String indicatorOneAvg;

	private String indicatorOneMax;

	private String indicatorOneMin;

	private String indicatorOneLast;

	private String indicatorTwoTitle;

	private String indicatorTwoAvg;

	private String indicatorTwoMax;

	private String indicatorTwoMin;

	private String indicatorTwoLast;

	public MonitorSmartRequest() {
	}

	public Long getMonitorId() {
		return monitorId;
	}

	public void setMonitorId(Long monitorId) {
		this.monitorId = monitorId;
	}

	public String getMonitorName() {
		return monitorName;
	}

	public void setMonitorName(String monitorName) {
		this.monitorName = monitorName;
	}

	public Date getTimeframeFrom() {
		return timeframeFrom;
	}

	public void setTimeframeFrom(Date timeframeFrom) {
		this.timeframeFrom = timeframeFrom;
	}

	public Date getTimeframeTo() {
		return timeframeTo;
	}

	public void setTimeframeTo(Date timeframeTo) {
		this.timeframeTo = timeframeTo;
	}

	public String getIndicatorOneTitle() {
		return indicatorOneTitle;
	}

	public void setIndicatorOneTitle(String indicatorOneTitle) {
		this.indicatorOneTitle = indicatorOneTitle;
	}

	public String getIndicatorOneAvg() {
		return indicatorOneAvg;
	}

	public void setIndicatorOneAvg(String indicatorOneAvg) {
		this.indicatorOneAvg = indicatorOneAvg;
	}

	public String getIndicatorOneMax() {
		return indicatorOneMax;
	}

	public void setIndicatorOneMax(String indicatorOneMax) {
		this.indicatorOneMax = indicatorOneMax;
	}

	public String getIndicatorOneMin() {
		return indicatorOneMin;
	}

	public void setIndicatorOneMin(String indicatorOneMin) {
		this.indicatorOneMin = indicatorOneMin;
	}

	public String getIndicatorOneLast() {
		return indicatorOneLast;
	}

	public void setIndicatorOneLast(String indicatorOneLast) {
		this.indicatorOneLast = indicatorOneLast;
	}

	public String getIndicatorTwoTitle() {
		return indicatorTwoTitle;
	}

	public void setIndicatorTwoTitle(String indicatorTwoTitle) {
		this.indicatorTwoTitle = indicatorTwoTitle;
	}

	public String getIndicatorTwoAvg() {
		return indicatorTwoAvg;
	}

	public void setIndicatorTwoAvg(String indicatorTwoAvg) {
		this.indicatorTwoAvg = indicatorTwoAvg;
	}

	public String getIndicatorTwoMax() {
		return indicatorTwoMax;
	}

	public void setIndicatorTwoMax(String indicatorTwoMax) {
		this.indicatorTwoMax = indicatorTwoMax;
	}

	public String getIndicatorTwoMin() {
		return indicatorTwoMin;
	}

	public void setIndicatorTwoMin(String indicatorTwoMin) {
		this.indicatorTwoMin = indicatorTwoMin;
	}

	public String getIndicatorTwoLast() {
		return indicatorTwoLast;
	}

	public void setIndicatorTwoLast(String indicatorTwoLast) {
		this.indicatorTwoLast = indicatorTwoLast;
	}

}
