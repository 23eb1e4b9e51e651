/* Stand-in for the host application's model: what the monitor group report prints (group and time frame). */
package rs.zendenix.icmynet.model.nms.params;

import java.io.Serializable;
import java.util.Date;

public class MonitorGroupSmartRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long monitorGroupId;

	private String name;

	private Date from;

	private Date to;

	public MonitorGroupSmartRequest() {
	}

	public Long getMonitorGroupId() {
		return monitorGroupId;
	}

	public void setMonitorGroupId(Long monitorGroupId) {
		this.monitorGroupId = monitorGroupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getFrom() {
		return from;
	}

	public void setFrom(Date from) {
		this.from = from;
	}

	public Date getTo() {
		return to;
	}

	public void setTo(Date to) {
		this.to = to;
	}

}
