package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import java.util.List;
import java.util.Set;

import rs.zendenix.icmynet.model.device.DeviceProperty;
import rs.zendenix.icmynet.model.device.Tag;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * The device's properties and tags as stored by the save. Both stay null when the save failed.
 */
public class DeviceSavePropertiesResponse extends Response {
	private static final long serialVersionUID = 1L;

	private List<DeviceProperty> properties;

	private Set<Tag> tags;

	public DeviceSavePropertiesResponse() {
	}

	public List<DeviceProperty> getProperties() {
		return properties;
	}

	public void setProperties(List<DeviceProperty> properties) {
		this.properties = properties;
	}

	public Set<Tag> getTags() {
		return tags;
	}

	public void setTags(Set<Tag> tags) {
		this.tags = tags;
	}
}
