/* Stand-in for the host application's MonitorUtils: display helpers for monitors. */
package rs.zendenix.icmynet.manager.nms;

import rs.zendenix.icmynet.manager.DeviceUtils;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Monitor;

public class MonitorUtils {

	private MonitorUtils() {
	}

	/**
	 * What the monitor belongs to: the device's name, or "device::subdevice" for a subdevice monitor.
	 */
	public static String getParentName(Monitor monitor) {
		if (monitor.getDevice() != null) {
			return monitor.getDevice().getName();
		}
		if (monitor.getSubdevice() != null) {
			Device device = DeviceUtils.findDeviceForSubdevice(monitor.getSubdevice());
			String subdevice = monitor.getSubdevice().getName();
			return device == null ? subdevice : device.getName() + "::" + subdevice;
		}
		return "";
	}
}
