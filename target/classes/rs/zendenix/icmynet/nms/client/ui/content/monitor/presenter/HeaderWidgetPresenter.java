package rs.zendenix.icmynet.nms.client.ui.content.monitor.presenter;

import com.google.gwt.resources.client.ImageResource;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.nms.client.ui.resource.tree.NmsTreeImageBundle;
import rs.zendenix.icmynet.view.commons.display.HeaderDisplay;

public class HeaderWidgetPresenter {

	private HeaderDisplay display;

	public HeaderWidgetPresenter(HeaderDisplay display) {
		this.display = display;
	}

	public void loadData(Monitor monitor) {

		setDisplayName(getFullMonitorName(monitor));
		
		setDescription(monitor.getMonitorType().getDescription());

		setHeaderIcon(NmsTreeImageBundle.instance.monitor());
	}

	private void setDescription(String text) {
		display.getDisplayDescription().setText(text);
	}

	private void setDisplayName(String displayText) {
		display.getDisplayName().setText(displayText);
	}

	private void setHeaderIcon(ImageResource icon) {
		display.getDisplayImage().setResource(icon);
	}
	
	/**
	 * Builds device::subdevice::type; an empty subdevice name is dropped with its separator.
	 * Example: device "sw1", no subdevice, type "cpu" gives "sw1::cpu". With no device name the
	 * result starts with "::" if there is a subdevice.
	 */
	public String getFullMonitorName(Monitor monitor){
		
		StringBuffer fullParentName = new StringBuffer();

		fullParentName.append(getParentName(monitor));
		fullParentName.append(withPrefixSeparator(monitor.getMonitorType().getName()));
		
		return fullParentName.toString();
	}
	
	private String getParentName(Monitor monitor){
		
		StringBuffer fullParentName = new StringBuffer();

		fullParentName.append(getMonitorDeviceName(monitor));
		fullParentName.append(withPrefixSeparator(getMonitorSubdeviceName(monitor)));	
		
		return fullParentName.toString();
	}
	
	/**
	 * Adds "::" only to non-empty text; base must not be null.
	 */
	private String withPrefixSeparator(String base){
		
		StringBuffer baseWithPrefix = new StringBuffer("::");
		
		if(base.isEmpty()){
			
			return base;
		}else{
			
			baseWithPrefix.append(base);
			return baseWithPrefix.toString();
		}
	}

	private String getMonitorDeviceName(Monitor monitor){
		
		Device device = monitor.getDevice();
		Subdevice subdevice = monitor.getSubdevice();
		StringBuffer deviceName = new StringBuffer();

		// The monitor's own device name wins, the subdevice's device name is the fallback, and
		// neither yields an empty string.
		if (device != null && (device.getName() != null)) {
			deviceName.append(device.getName());
		} else if (subdevice != null && subdevice.getDevice() != null
				&& (subdevice.getDevice().getName() != null)) {
			deviceName.append(subdevice.getDevice().getName());
		} 

		
		return deviceName.toString();
		
		
	}
	
	private String getMonitorSubdeviceName(Monitor monitor){
		
		Subdevice subdevice = monitor.getSubdevice();
		StringBuffer subdeviceName = new StringBuffer();
		
		if (subdevice != null && (subdevice.getName() != null)) {
			subdeviceName.append(subdevice.getName());
		}
		
		return subdeviceName.toString();
	}
	
}
