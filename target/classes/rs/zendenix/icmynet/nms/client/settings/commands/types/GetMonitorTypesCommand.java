package rs.zendenix.icmynet.nms.client.settings.commands.types;

import java.util.List;

import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.view.commons.table.data.Request;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Filters for a monitor type query: a list of device types, a subdevice type and a table request.
 * All start null.
 */
public class GetMonitorTypesCommand extends Command<GetMonitorTypesResponse> {

	private static final long serialVersionUID = 1L;

	/**
	 * The list is kept by reference, so later changes to it are seen by this command.
	 */
	private List<DeviceType> deviceTypes;

	private SubdeviceType subdeviceType;
	
	private Request request;

	public GetMonitorTypesCommand() {}

	public GetMonitorTypesCommand(SecureSession secureSession) {
		super(secureSession);
	}

	public List<DeviceType> getDeviceTypes() {
		return deviceTypes;
	}

	public void setDeviceTypes(List<DeviceType> deviceTypes) {
		this.deviceTypes = deviceTypes;
	}

	public SubdeviceType getSubdeviceType() {
		return subdeviceType;
	}

	public void setSubdeviceType(SubdeviceType subdeviceType) {
		this.subdeviceType = subdeviceType;
	}

	public Request getRequest() {
		return request;
	}

	public void setRequest(Request request) {
		this.request = request;
	}
}
