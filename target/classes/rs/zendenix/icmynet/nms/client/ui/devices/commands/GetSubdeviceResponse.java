package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class GetSubdeviceResponse extends Response {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null unless setSubdevice is called, so a fresh response carries no subdevice.
	 */
	private Subdevice subdevice;

	public Subdevice getSubdevice() {
		return subdevice;
	}
	
	public void setSubdevice(Subdevice s) {
		this.subdevice = s;
	}
}
