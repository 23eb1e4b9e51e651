package rs.zendenix.icmynet.nms.client.settings.commands;

import java.util.List;

import rs.zendenix.icmynet.model.device.IgnoredSubnet;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * Ignored subnets returned after an edit. The list is null until set.
 */
public class EditIgnoredAddressesResponse extends Response {
	private static final long serialVersionUID = 1L;
	private List<IgnoredSubnet> list;

	public List<IgnoredSubnet> getList() {
		return list;
	}

	public void setList(List<IgnoredSubnet> list) {
		this.list = list;
	}
}
