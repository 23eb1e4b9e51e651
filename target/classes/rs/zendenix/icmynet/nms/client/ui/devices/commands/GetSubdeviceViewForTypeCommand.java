package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Unlike GetSubdeviceViewCommand, the subdevice form here also carries a type. Fields are set only
 * through constructors, so the target cannot change after creation.
 */
public class GetSubdeviceViewForTypeCommand extends Command<GetSubdeviceViewForTypeResponse> {

	
	private static final long serialVersionUID = 1L;
	
	private Device device;
	private Subdevice subdevice;
	private SubdeviceType subdeviceType;

	public GetSubdeviceViewForTypeCommand() {}
	
	/**
	 * The device-only form leaves subdeviceType null, the same as passing a null type to the
	 * three-argument device constructor.
	 */
	public GetSubdeviceViewForTypeCommand(SecureSession session, Device device) {
		super(session);
		this.device = device;
	}
	
	public GetSubdeviceViewForTypeCommand(SecureSession session, Subdevice s, SubdeviceType st) {
		super(session);
		this.subdevice = s;
		this.subdeviceType = st;
	}
	
	public GetSubdeviceViewForTypeCommand(SecureSession session, Device d, SubdeviceType st) {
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
