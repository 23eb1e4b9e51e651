package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.DeviceProperty;
import rs.zendenix.icmynet.model.device.Tag;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Saves the inventory properties and the tags of one device.
 */
public class DeviceSavePropertiesCommand extends Command<DeviceSavePropertiesResponse> {
	private static final long serialVersionUID = 1L;

	private Device device;

	private List<DeviceProperty> properties;

	/**
	 * Tag names the device is to have after the save. Until setTags is called these are the
	 * names of the tags the device already has, so a save of properties alone keeps its tags.
	 */
	private List<String> tags = new ArrayList<String>();

	public DeviceSavePropertiesCommand() {
	}

	public DeviceSavePropertiesCommand(SecureSession session, Device device, List<DeviceProperty> properties) {
		super(session);
		setActionType(ActionType.WRITE);
		setLogLevel(LogLevel.WARN);

		this.device = device;
		this.properties = properties;
		if (device != null && device.getTags() != null) {
			for (Tag tag : device.getTags()) {
				tags.add(tag.getName());
			}
		}
	}

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	public List<DeviceProperty> getProperties() {
		return properties;
	}

	public void setProperties(List<DeviceProperty> properties) {
		this.properties = properties;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}
}
