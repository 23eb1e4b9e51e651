package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import java.util.List;

import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class GetSubdevicesResponse extends Response {
	
	private static final long serialVersionUID = 1L;

	public List<Subdevice> getList() {
		return list;
	}

	public void setList(List<Subdevice> list) {
		this.list = list;
	}

	/**
	 * Null until setList is called, so an unset response does not hold an empty list.
	 */
	private List<Subdevice> list;
}
