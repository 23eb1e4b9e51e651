/* Stand-in for the host application's job library: a device's interfaces from the agent's ifTable. */
package rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.single;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rs.zendenix.icmynet.jobs.server.snmp.SnmpClient;
import rs.zendenix.icmynet.manager.TypeUtils;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.typology.SubdeviceType;

/**
 * One interface subdevice (the network device's interface type) per ifTable row: index ifIndex, name and
 * description ifDescr. The device's interfaces of that type are replaced; other subdevices stay.
 */
public final class DiscoverInterfaceJob {

	private static final String IF_DESCR = ".1.3.6.1.2.1.2.2.1.2";

	private DiscoverInterfaceJob() { }

	public static Device execute(Device device, SnmpPolicy policy) throws Exception {
		SubdeviceType interfaceType = TypeUtils.interfaceSubdeviceType;
		SnmpClient client = null;
		try {
			client = new SnmpClient(device.getIpAddress().toString(), policy);
			Map<String, String> descriptions = client.walk(IF_DESCR);
			List<Subdevice> interfaces = new ArrayList<>();
			for (Map.Entry<String, String> entry : descriptions.entrySet()) {
				Subdevice subdevice = new Subdevice();
				subdevice.setSubdeviceType(interfaceType);
				subdevice.setIndex(entry.getKey().substring(IF_DESCR.length() + 1));
				subdevice.setName(entry.getValue());
				subdevice.setDescription(entry.getValue());
				subdevice.setUseSNMP(true);
				subdevice.setDevice(device);
				interfaces.add(subdevice);
			}
			if (device.getSubdevices() == null) {
				device.setSubdevices(new ArrayList<>());
			}
			device.getSubdevices().removeIf(subdevice -> interfaceType != null && interfaceType.equals(subdevice.getSubdeviceType()));
			device.getSubdevices().addAll(interfaces);
			return device;
		} finally {
			SnmpClient.closeClient(client);
		}
	}
}
