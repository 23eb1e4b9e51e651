/* Stand-in for the host application's job library: interface names (ifName) and descriptions (ifAlias) from the agent's ifXTable. */
package rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.single;

import java.util.Map;

import rs.zendenix.icmynet.jobs.server.snmp.SnmpClient;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Subdevice;

/**
 * Every interface subdevice of the device gets ifName.index as its name and a non-empty ifAlias.index as its
 * description; where the agent has no ifXTable entry the ifDescr name stays.
 */
public final class DiscoverBasicResourcesForInterfaceJob {

	private static final String IF_NAME = ".1.3.6.1.2.1.31.1.1.1.1";
	private static final String IF_ALIAS = ".1.3.6.1.2.1.31.1.1.1.18";

	private DiscoverBasicResourcesForInterfaceJob() { }

	public static Device execute(Device device, SnmpPolicy policy) throws Exception {
		if (device.getSubdevices() == null || device.getSubdevices().isEmpty()) {
			return device;
		}
		SnmpClient client = null;
		try {
			client = new SnmpClient(device.getIpAddress().toString(), policy);
			Map<String, String> names = client.walk(IF_NAME);
			Map<String, String> aliases = client.walk(IF_ALIAS);
			for (Subdevice subdevice : device.getSubdevices()) {
				if (subdevice.getSubdeviceType() == null || !subdevice.getSubdeviceType().isInterface() || subdevice.getIndex() == null) {
					continue;
				}
				String name = names.get(IF_NAME + "." + subdevice.getIndex());
				if (name != null && !name.trim().isEmpty()) {
					subdevice.setName(name.trim());
				}
				String alias = aliases.get(IF_ALIAS + "." + subdevice.getIndex());
				if (alias != null && !alias.trim().isEmpty()) {
					subdevice.setDescription(alias.trim());
				}
			}
			return device;
		} finally {
			SnmpClient.closeClient(client);
		}
	}
}
