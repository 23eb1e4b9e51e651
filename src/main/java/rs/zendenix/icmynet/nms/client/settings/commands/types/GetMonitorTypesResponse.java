package rs.zendenix.icmynet.nms.client.settings.commands.types;

import java.util.List;

import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class GetMonitorTypesResponse extends Response {

	private static final long serialVersionUID = 1L;

	/**
	 * One page of monitor types when the command carries a table request, otherwise all of them.
	 */
	private List<MonitorType> monitorTypeList;

	/**
	 * Number of monitor types that pass the filters, which may exceed the page size.
	 */
	private int totalCnt;

	public GetMonitorTypesResponse() {
	}

	public List<MonitorType> getMonitorTypeList() {
		return monitorTypeList;
	}

	public void setMonitorTypeList(List<MonitorType> monitorTypeList) {
		this.monitorTypeList = monitorTypeList;
	}

	public int getTotalCnt() {
		return totalCnt;
	}

	public void setTotalCnt(int totalCnt) {
		this.totalCnt = totalCnt;
	}
}
