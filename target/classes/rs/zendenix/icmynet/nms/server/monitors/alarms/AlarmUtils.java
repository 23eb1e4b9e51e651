package rs.zendenix.icmynet.nms.server.monitors.alarms;

import rs.zendenix.icmynet.manager.DeviceUtils;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.nms.NmsAlarmScopeType;

/**
 * Builds the source descriptions stored on events. Active events are found by exact string match
 * against these, so changing the format detaches events that are already active.
 */
public class AlarmUtils {
    /**
     * A device takes precedence over a subdevice. A monitor with neither yields only
     * "MONITOR(id)".
     */
    public static String getAlarmSourceDescriptionForMonitor(Monitor monitor) {
        String description = "MONITOR(" + monitor.getId() + ")";
        if (monitor.getDevice() != null) {
            description += "-" + NmsAlarmScopeType.DEVICE
                    + "(" + monitor.getDevice().getId() + ")";
        } else if (monitor.getSubdevice() != null) {
            description += "-" + NmsAlarmScopeType.COMPONENT 
                    + "(" + DeviceUtils.findDeviceForSubdevice(monitor.getSubdevice()).getId() + "-"
                    + monitor.getSubdevice().getId()+ ")";
        }
        return description;
    }
    
    public static String getAlarmSourceDescriptionForDevice(Device device) {
        String description = NmsAlarmScopeType.DEVICE + "(" + device.getId() + ")";
        return description;
    }
    
}
