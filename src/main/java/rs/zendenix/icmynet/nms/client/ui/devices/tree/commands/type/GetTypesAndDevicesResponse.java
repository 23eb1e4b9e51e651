/*
 * Response bundling two separate lists, device type nodes and device nodes, for one
 * GetTypesAndDevicesCommand; unlike the device-only responses it does not implement
 * DeviceNodeProvider.
 */
package rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.type;

import java.util.List;

import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.DeviceTypeNode;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class GetTypesAndDevicesResponse extends Response {

	private static final long serialVersionUID = 1L;

	/**
	 * Both lists start null and are set independently; nothing here ties a device to its type or
	 * keeps the two lists in step.
	 */
	private List<DeviceTypeNode> types;
	private List<DeviceNode> devices;

	public GetTypesAndDevicesResponse() {
	}

	public List<DeviceTypeNode> getTypes() {
		return types;
	}

	public void setTypes(List<DeviceTypeNode> types) {
		this.types = types;
	}

	public List<DeviceNode> getDevices() {
		return devices;
	}

	public void setDevices(List<DeviceNode> devices) {
		this.devices = devices;
	}

}
