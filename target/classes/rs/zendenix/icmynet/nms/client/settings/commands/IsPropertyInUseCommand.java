package rs.zendenix.icmynet.nms.client.settings.commands;

import rs.zendenix.icmynet.model.typology.DeviceTypeProperty;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Asks whether a device type property is in use. The answer comes back in IsPropertyInUseResponse.
 */
public class IsPropertyInUseCommand extends Command<IsPropertyInUseResponse> {
	private static final long serialVersionUID = 1L;
	private DeviceTypeProperty deviceTypeProperty;

	/**
	 * Empty constructor kept for serialization.
	 */
	public IsPropertyInUseCommand() {}

	public IsPropertyInUseCommand(SecureSession session, DeviceTypeProperty deviceTypeProperty) {
		super(session);
		setDeviceTypeProperty(deviceTypeProperty);
	}

	public DeviceTypeProperty getDeviceTypeProperty() {
		return deviceTypeProperty;
	}

	public void setDeviceTypeProperty(DeviceTypeProperty deviceTypeProperty) {
		this.deviceTypeProperty = deviceTypeProperty;
	}
}
