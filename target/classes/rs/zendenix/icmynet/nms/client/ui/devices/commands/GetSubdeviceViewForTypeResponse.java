package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import rs.zendenix.icmynet.nms.shared.devices.SubdeviceView;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class GetSubdeviceViewForTypeResponse extends Response {
	
	private static final long serialVersionUID = 1L;

	public SubdeviceView getSubdeviceView() {
		return subdeviceView;
	}

	public void setSubdeviceView(SubdeviceView sw) {
		this.subdeviceView = sw;
	}

	/**
	 * Holds a single view, unlike the list in GetSubdeviceViewResponse, and is null until
	 * setSubdeviceView is called.
	 */
	private SubdeviceView subdeviceView;
}
