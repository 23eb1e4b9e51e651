package rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.type;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * The reply, GetTypesAndDevicesResponse, carries types and devices as separate lists.
 */
public class GetTypesAndDevicesCommand extends
		Command<GetTypesAndDevicesResponse> {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setDeviceTypeId is called; nothing here rejects a null value.
	 */
	private Long deviceTypeId;

	public GetTypesAndDevicesCommand() {
	}

	public GetTypesAndDevicesCommand(SecureSession session) {
		super(session);
	}

	public Long getDeviceTypeId() {
		return deviceTypeId;
	}

	public void setDeviceTypeId(Long deviceTypeId) {
		this.deviceTypeId = deviceTypeId;
	}
}
