package rs.zendenix.icmynet.nms.client.settings.commands.types;

import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.view.commons.table.data.Request;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Command for obtaining list of subdevice types of a given device type (or all subdevice types)
 * 
 * @param deviceType
 * 			Device type as filter
 */
public class GetSubdeviceTypesCommand extends Command< GetSubdeviceTypesResponse > {

	private static final long serialVersionUID = 1L;

	/**
	 * When this is left null, the class note says all subdevice types are requested rather than
	 * those of one device type.
	 */
	private DeviceType deviceType;
	/**
	 * The table request that goes with the filter. It is null unless set.
	 */
	private Request request;

	public GetSubdeviceTypesCommand()
	{ }

	public GetSubdeviceTypesCommand(SecureSession secureSession)
	{
		super(secureSession);
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public Request getRequest() {
		return request;
	}

	public void setRequest(Request request) {
		this.request = request;
	}
}
