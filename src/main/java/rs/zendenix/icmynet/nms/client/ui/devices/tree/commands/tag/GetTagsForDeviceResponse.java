package rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.tag;

import java.util.List;

import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class GetTagsForDeviceResponse extends Response {

	private static final long serialVersionUID = 1L;

	/**
	 * Names of the device's tags; empty when the device has none or was not found.
	 */
	private List<String> tags;

	public GetTagsForDeviceResponse() {
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}
}
