package rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.tag;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Reply type is GetTagsForDeviceResponse, fixed by the Command type parameter.
 */
public class GetTagsForDeviceCommand extends Command<GetTagsForDeviceResponse> {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until setDeviceId is called; no check is made here.
	 */
	private Long deviceId;

	public GetTagsForDeviceCommand() {
	}

	public GetTagsForDeviceCommand(SecureSession session) {
		super(session);
	}

	public Long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}

}
