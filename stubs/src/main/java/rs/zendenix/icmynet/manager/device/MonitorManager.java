/* Stand-in for the host application's MonitorManager: monitors of devices and subdevices. */
package rs.zendenix.icmynet.manager.device;

import java.util.List;

import rs.zendenix.icmynet.manager.core.IAbstractManager;
import rs.zendenix.icmynet.model.common.Pair;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.typology.MonitorType;

public interface MonitorManager extends IAbstractManager {

	List<Monitor> findMonitorsByState(boolean enabled);

	Monitor findMonitorById(Long id);

	List<Monitor> findAllMonitorsForDevice(Device device);

	List<Monitor> findAllMonitorsForSubdevice(Subdevice subdevice);

	List<Monitor> findMonitorForMonitorType(MonitorType monitorType);

	Monitor updateMonitor(Monitor monitor);

	Monitor updateMonitorState(Monitor monitor);

	void deleteMonitor(Monitor monitor);

	List<Long> getUnhiddenResourceIds(long monitorId);

	List<Pair<String, String>> getResourcesNameAndUnit(long monitorId);
}
