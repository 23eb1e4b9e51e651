package rs.zendenix.icmynet.nms.client.settings.commands;

import java.util.List;

import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * Reply to ManageTypesCommand. Every field is null until set, including diffMessages, which has no
 * initializer.
 */
public class ManageTypesResponse extends Response {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Exposed as DeviceTypeList by the accessors.
	 */
	private List<DeviceType> deviceList = null;
	/**
	 * Kept apart from errMessage, so a reply can carry a list of differences and a single error
	 * message independently.
	 */
	private List<String> diffMessages;
	private String errMessage;
	private DeviceType deviceType;
	private SubdeviceType subdeviceType;
	
	public ManageTypesResponse() {
	    super();
    }

	/**
	 * Returns list {@link DeviceType} objects.
	 * @return
	 */
	public List<DeviceType> getDeviceTypeList() {
		return deviceList;
	}
	
	/**
	 * Sets list {@link DeviceType} objects.
	 * @param list
	 */
	public void setDeviceTypeList(List<DeviceType> list) {
		this.deviceList = list;
	}
	
	/**
	 * Getter for error message
	 * @return
	 */
	public String getErrMessage() {
		return errMessage;
	}

	/**
	 * Setter for error message
	 * @param message
	 */
	public void setErrMessage(String message) {
		this.errMessage = message;
	}

	public List<String> getDiffMessages() {
		return diffMessages;
	}

	public void setDiffMessages(List<String> diffMessages) {
		this.diffMessages = diffMessages;
	}

	/**
	 * Returns {@link DeviceType} object
	 * @return
	 */
	public DeviceType getDeviceType() {
		return deviceType;
	}

	/**
	 * Sets {@link DeviceType} object
	 * @param deviceType
	 */
	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * Gets {@link SubdeviceType} object
	 * @return
	 */
	public SubdeviceType getSubdeviceType() {
		return subdeviceType;
	}

	/**
	 * Sets {@link SubdeviceType} object
	 * @param subdeviceType
	 */
	public void setSubdeviceType(SubdeviceType subdeviceType) {
		this.subdeviceType = subdeviceType;
	}
}
