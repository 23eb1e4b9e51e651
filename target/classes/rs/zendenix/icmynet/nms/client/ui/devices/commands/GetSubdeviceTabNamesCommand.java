package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Targets either a device or a subdevice. Each constructor sets exactly one and leaves the other
 * null, so handlers must test which is present.
 */
public class GetSubdeviceTabNamesCommand extends Command<GetSubdeviceTabNamesResponse> {
		
	private static final long serialVersionUID = 1L;

	private Device device;
	private Subdevice subdevice;
	
	public GetSubdeviceTabNamesCommand() {
		
	}
	
	public GetSubdeviceTabNamesCommand(SecureSession session, Device d) {
		super(session);
		this.device = d;
	}
	
	public GetSubdeviceTabNamesCommand(SecureSession session, Subdevice s) {
		super(session);
		this.subdevice = s;
	}

	public Subdevice getSubdevice() {
		return subdevice;
	}

	public Device getDevice() {
		return device;
	}
	
}
