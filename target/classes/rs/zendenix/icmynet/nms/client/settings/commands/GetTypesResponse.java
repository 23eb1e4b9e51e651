package rs.zendenix.icmynet.nms.client.settings.commands;

import java.util.List;

import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class GetTypesResponse extends Response {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Exposed as DeviceTypeList by the accessors. It stays null until set, so a missing list and
	 * an empty one differ.
	 */
	private List<DeviceType> deviceList = null;
	
	public GetTypesResponse() {
	    super();
    }

	/**
	 * Returns list of {@link DeviceType} object.
	 * @return
	 */
	public List<DeviceType> getDeviceTypeList() {
		return deviceList;
	}

	/**
	 * Sets list of {@link DeviceType} object.
	 * @param list
	 */
	public void setDeviceTypeList(List<DeviceType> list) {
		this.deviceList = list;
	}
}
