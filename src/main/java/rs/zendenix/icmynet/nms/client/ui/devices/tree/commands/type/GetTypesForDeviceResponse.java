package rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.type;

import java.util.List;

import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class GetTypesForDeviceResponse extends Response {

	private static final long serialVersionUID = 1L;

	/**
	 * Ids of the device's types; empty when the device has none or was not found.
	 */
	private List<Long> typeIds;

	public GetTypesForDeviceResponse() {
	}

	public List<Long> getTypeIds() {
		return typeIds;
	}

	public void setTypeIds(List<Long> typeIds) {
		this.typeIds = typeIds;
	}
}
