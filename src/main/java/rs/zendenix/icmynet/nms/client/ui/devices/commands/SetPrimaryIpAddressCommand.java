package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Makes one of the addresses found on a device's components the device's primary IP address.
 */
public class SetPrimaryIpAddressCommand extends Command<SetPrimaryIpAddressResponse> {
	private static final long serialVersionUID = 1L;

	private Long deviceId;

	// Name of the device as the tree shows it, used in messages
	private String deviceDisplayName;

	// The new primary address as the component lists it
	private String ipAddress;

	public SetPrimaryIpAddressCommand() {
	}

	public SetPrimaryIpAddressCommand(SecureSession session, Long deviceId, String deviceDisplayName, String ipAddress) {
		super(session);
		setActionType(ActionType.WRITE);
		setLogLevel(LogLevel.WARN);

		this.deviceId = deviceId;
		this.deviceDisplayName = deviceDisplayName;
		this.ipAddress = ipAddress;
	}

	public Long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceDisplayName() {
		return deviceDisplayName;
	}

	public void setDeviceDisplayName(String deviceDisplayName) {
		this.deviceDisplayName = deviceDisplayName;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
}
