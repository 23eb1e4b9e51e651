package rs.zendenix.icmynet.nms.client.settings.commands.types;

import java.util.List;

import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * Response object sent back after a ManageTypesCommand on the DeviceType/SubdeviceType/MonitorType tree.
 */
public class ManageTypesResponse extends Response {

	private static final long serialVersionUID = 1L;

	/**
	 * Accessed through getDeviceTypeList and setDeviceTypeList, not by the field name.
	 */
	private List<DeviceType> deviceList = null;
	
	/**
	 * diffMessages and errMessage start null. This class keeps no link between them and
	 * inUseError.
	 */
	private List<String> diffMessages;
	
	private String errMessage;
	
	/**
	 * The device, subdevice and monitor types returned with the result. Each stays null unless its
	 * setter is called.
	 */
	private DeviceType deviceType;
	
	private SubdeviceType subdeviceType;
	
	private MonitorType monitorType;	
	
	/**
	 * Defaults to false, and only setInUseError changes it.
	 */
	private boolean inUseError = false;
	
	public List<DeviceType> getDeviceTypeList()
	{
		return deviceList;
	}
	
	public void setDeviceTypeList(List<DeviceType> list)
	{
		this.deviceList = list;
	}

	public String getErrMessage() {
		return errMessage;
	}

	public void setErrMessage(String message) {
		this.errMessage = message;
	}
	
	public List<String> getDiffMessages() {
		return diffMessages;
	}

	public void setDiffMessages(List<String> diffMessages) {
		this.diffMessages = diffMessages;
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public SubdeviceType getSubdeviceType() {
		return subdeviceType;
	}

	public void setSubdeviceType(SubdeviceType subdeviceType) {
		this.subdeviceType = subdeviceType;
	}

	public MonitorType getMonitorType() {
		return monitorType;
	}

	public void setMonitorType(MonitorType monitorType) {
		this.monitorType = monitorType;
	}
	
	public void setInUseError(boolean inUse) {
		inUseError = inUse;
	}

	public boolean isInUseError() {
		return inUseError;
	}
}
