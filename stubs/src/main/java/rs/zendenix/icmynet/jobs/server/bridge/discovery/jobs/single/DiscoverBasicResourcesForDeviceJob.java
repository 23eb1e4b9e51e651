/* Stand-in for the host application's job library: a device's basic SNMP facts (sysName as name, sysDescr as description). */
package rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.single;

import java.util.Arrays;
import java.util.Map;

import rs.zendenix.icmynet.jobs.server.snmp.SnmpClient;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;
import rs.zendenix.icmynet.model.device.Device;

public final class DiscoverBasicResourcesForDeviceJob {

	private static final String SYS_DESCR = ".1.3.6.1.2.1.1.1.0";
	private static final String SYS_NAME = ".1.3.6.1.2.1.1.5.0";

	private DiscoverBasicResourcesForDeviceJob() { }

	/** Sets name (when the agent has a sysName) and description (sysDescr) of the device in place. */
	public static Device execute(Device device, SnmpPolicy policy) throws Exception {
		SnmpClient client = null;
		try {
			client = new SnmpClient(device.getIpAddress().toString(), policy);
			Map<String, String> values = client.fetch(Arrays.asList(SYS_NAME, SYS_DESCR));
			String name = values.get(SYS_NAME);
			if (name != null && !name.trim().isEmpty()) {
				device.setName(name.trim());
			} else if (device.getName() == null) {
				device.setName("Device_" + device.getIpAddress());
			}
			String description = values.get(SYS_DESCR);
			if (description != null) {
				device.setDescription(description.trim());
			}
			return device;
		} finally {
			SnmpClient.closeClient(client);
		}
	}
}
