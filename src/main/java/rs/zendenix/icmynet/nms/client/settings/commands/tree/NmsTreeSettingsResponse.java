package rs.zendenix.icmynet.nms.client.settings.commands.tree;

import java.util.List;

import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * Device nodes of the settings tree; with a shallow command they carry no subdevice groups.
 */
public class NmsTreeSettingsResponse extends Response {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until set, so a failed request hands back no list.
	 */
	private List<DeviceNode> list;

	public NmsTreeSettingsResponse() {
	}

	public List<DeviceNode> getList() {
		return list;
	}

	public void setList(List<DeviceNode> list) {
		this.list = list;
	}
}
