package rs.zendenix.icmynet.nms.client.settings.commands.types;

import java.util.List;

import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class GetTypesResponse extends Response {

	private static final long serialVersionUID = 1L;

	/**
	 * One page of device types when the command carries a table request, otherwise all of them.
	 */
	private List<DeviceType> deviceTypeList;

	/**
	 * Number of device types that pass the filters, which may exceed the page size.
	 */
	private int totalCnt;

	public GetTypesResponse() {
	}

	public List<DeviceType> getDeviceTypeList() {
		return deviceTypeList;
	}

	public void setDeviceTypeList(List<DeviceType> deviceTypeList) {
		this.deviceTypeList = deviceTypeList;
	}

	public int getTotalCnt() {
		return totalCnt;
	}

	public void setTotalCnt(int totalCnt) {
		this.totalCnt = totalCnt;
	}
}
