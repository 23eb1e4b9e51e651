/* Stand-in for the host application's cache of NetFlow exporters: for each exporter device, its interface subdevice ids by SNMP index. */
package rs.zendenix.icmynet.model.device;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExporterInterfaceCache {

	private static final ExporterInterfaceCache instance = new ExporterInterfaceCache();

	/** Device id to (interface index to subdevice id). */
	private final Map<Long, Map<String, Long>> interfaces = new ConcurrentHashMap<Long, Map<String, Long>>();

	public static ExporterInterfaceCache get() {
		return instance;
	}

	/** Records the device's interfaces when it is an exporter, forgets them otherwise. */
	public void updateCache(Device device) {
		if (device == null || device.getId() == null) {
			return;
		}
		if (!device.isDeviceTypeExporter()) {
			interfaces.remove(device.getId());
			return;
		}
		Map<String, Long> byIndex = new HashMap<String, Long>();
		if (device.getSubdevices() != null) {
			for (Subdevice subdevice : device.getSubdevices()) {
				if (subdevice.getSubdeviceType() != null && subdevice.getSubdeviceType().isInterface()) {
					byIndex.put(subdevice.getIndex(), subdevice.getId());
				}
			}
		}
		interfaces.put(device.getId(), byIndex);
	}
}
