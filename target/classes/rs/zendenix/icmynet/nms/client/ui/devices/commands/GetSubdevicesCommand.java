package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

public class GetSubdevicesCommand extends Command<GetSubdevicesResponse> {
		
	private static final long serialVersionUID = 1L;

	/**
	 * Get list of subdevices.
	 */

	private Device device;
	private Subdevice subdevice;
	
	public GetSubdevicesCommand() {
		
	}
	
	/**
	 * The device and subdevice forms are exclusive. Whichever constructor is used, the other field
	 * stays null and has no setter.
	 */
	public GetSubdevicesCommand(SecureSession session, Device d) {
		super(session);
		this.device = d;
	}
	
	public GetSubdevicesCommand(SecureSession session, Subdevice s) {
		super(session);
		this.subdevice = s;
	}

	public Device getDevice() {
		return device;
	}

	public Subdevice getSubdevice() {
		return subdevice;
	}
}
