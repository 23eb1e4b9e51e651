/* Stand-in for the host application's job library: the thread-safe set of ids of the devices being discovered right now. */
package rs.zendenix.icmynet.jobs.server.bridge.discovery.utility;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class DevicesInDiscovery {

	private static final DevicesInDiscovery INSTANCE = new DevicesInDiscovery();

	private final Set<Long> deviceIds = ConcurrentHashMap.newKeySet();

	private DevicesInDiscovery() { }

	public static DevicesInDiscovery instance() {
		return INSTANCE;
	}

	public boolean contains(Long deviceId) {
		return deviceId != null && deviceIds.contains(deviceId);
	}

	public void addDevice(Long deviceId) {
		if (deviceId != null) {
			deviceIds.add(deviceId);
		}
	}

	public void removeDevice(Long deviceId) {
		if (deviceId != null) {
			deviceIds.remove(deviceId);
		}
	}
}
