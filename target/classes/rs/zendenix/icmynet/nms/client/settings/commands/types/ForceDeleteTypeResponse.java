package rs.zendenix.icmynet.nms.client.settings.commands.types;

import java.util.List;

import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * Has the same fields and accessors as ManageTypesResponse, so keep both in mind when changing
 * either.
 */
public class ForceDeleteTypeResponse extends Response {

	private static final long serialVersionUID = 1L;

	/**
	 * Exposed through getDeviceTypeList and setDeviceTypeList rather than accessors named after
	 * the field.
	 */
	private List<DeviceType> deviceList = null;
	
	private List<String> diffMessages;
	
	private String errMessage;
	
	private DeviceType deviceType;
	
	private SubdeviceType subdeviceType;
	
	private MonitorType monitorType;	
	
	/**
	 * Defaults to false, so a response is not flagged as in use unless setInUseError(true) is
	 * called.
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
