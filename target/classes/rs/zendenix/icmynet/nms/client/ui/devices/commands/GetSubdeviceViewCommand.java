package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Each constructor fills a different combination: device only, subdevice only, or device with
 * type. Subdevice and type are never set together, and there are no setters.
 */
public class GetSubdeviceViewCommand extends Command<GetSubdeviceViewResponse> {

	
	private static final long serialVersionUID = 1L;
	
	private Device device;
	private Subdevice subdevice;
	private SubdeviceType subdeviceType;

	public GetSubdeviceViewCommand() {}
	
	public GetSubdeviceViewCommand(SecureSession session, Device device) {
		super(session);
		this.device = device;
	}
	
	public GetSubdeviceViewCommand(SecureSession session, Subdevice s) {
		super(session);
		this.subdevice = s;
	}
	
	/**
	 * A null st leaves the same state as the device-only constructor.
	 */
	public GetSubdeviceViewCommand(SecureSession session, Device d, SubdeviceType st) {
		super(session);
		this.device = d;
		this.subdeviceType = st;
	}

	public Subdevice getSubdevice() {
		return subdevice;
	}

	public Device getDevice() {
		return device;
	}
	
	public SubdeviceType getSubdeviceType() {
		return this.subdeviceType;
	}
}
