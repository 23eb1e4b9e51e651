/*
 * Holds a search result as two separate lists, device nodes and subdevice nodes, sent back as a
 * Response; both are null until set, and each setter stores the given list reference itself.
 */
package rs.zendenix.icmynet.nms.client.ui.search.commands;

import java.util.List;

import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.nms.client.settings.tree.SubdeviceNode;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class GetSearchResultsResponse extends Response {

	private static final long serialVersionUID = 1L;
	private List<DeviceNode> devices;
	private List<SubdeviceNode> subdevices;

	public List<SubdeviceNode> getSubdevices() {
		return subdevices;
	}

	public void setSubdevices(List<SubdeviceNode> subdevices) {
		this.subdevices = subdevices;
	}

	public List<DeviceNode> getDevices() {
		return devices;
	}

	public void setDevices(List<DeviceNode> devices) {
		this.devices = devices;
	}

}
