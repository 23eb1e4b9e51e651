package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import java.util.List;

import rs.zendenix.icmynet.nms.shared.devices.SubdeviceView;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class GetSubdeviceViewResponse extends Response {

	private static final long serialVersionUID = 1L;

	public List<SubdeviceView> getList() {
		return list;
	}

	public void setList(List<SubdeviceView> list) {
		this.list = list;
	}

	/**
	 * Null, not empty, until setList runs, and the reference passed in is kept as is.
	 */
	private List<SubdeviceView> list;

}
