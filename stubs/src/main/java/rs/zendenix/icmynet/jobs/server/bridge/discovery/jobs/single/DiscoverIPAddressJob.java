/* Stand-in for the host application's job library: the IP addresses of a device's interfaces from the agent's ipAddrTable. */
package rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.single;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import rs.zendenix.icmynet.jobs.server.snmp.SnmpClient;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Subdevice;

/**
 * Each ipAddrTable row (address, ifIndex, netmask) adds "address/prefix-length" with the time of discovery to the
 * address map of the interface subdevice whose index is the ifIndex. Works on the device in place (through its
 * primary, else first, SNMP policy) and returns it.
 */
public final class DiscoverIPAddressJob {

	private static final String IP_AD_ENT_IF_INDEX = ".1.3.6.1.2.1.4.20.1.2";
	private static final String IP_AD_ENT_NET_MASK = ".1.3.6.1.2.1.4.20.1.3";

	private DiscoverIPAddressJob() { }

	public static Device execute(Device device) throws Exception {
		SnmpPolicy policy = device.getPrimaryPolicy() != null ? device.getPrimaryPolicy() : device.getFirstPolicy();
		if (policy == null || device.getSubdevices() == null || device.getSubdevices().isEmpty()) {
			return device;
		}
		Map<String, Subdevice> interfaces = new HashMap<>();
		for (Subdevice subdevice : device.getSubdevices()) {
			if (subdevice.getSubdeviceType() != null && subdevice.getSubdeviceType().isInterface() && subdevice.getIndex() != null) {
				interfaces.put(subdevice.getIndex(), subdevice);
			}
		}
		if (interfaces.isEmpty()) {
			return device;
		}
		SnmpClient client = null;
		try {
			client = new SnmpClient(device.getIpAddress().toString(), policy);
			Map<String, String> ifIndexes = client.walk(IP_AD_ENT_IF_INDEX);
			Map<String, String> masks = client.walk(IP_AD_ENT_NET_MASK);
			Date now = new Date();
			for (Map.Entry<String, String> entry : ifIndexes.entrySet()) {
				String address = entry.getKey().substring(IP_AD_ENT_IF_INDEX.length() + 1);
				Subdevice subdevice = interfaces.get(entry.getValue());
				if (subdevice == null) {
					continue;
				}
				String mask = masks.get(IP_AD_ENT_NET_MASK + "." + address);
				String key = address + "/" + prefixLength(mask);
				if (subdevice.getIpAddressStringMap() == null) {
					subdevice.setIpAddressStringMap(new HashMap<>());
				}
				if (!subdevice.getIpAddressStringMap().containsKey(key)) {
					subdevice.getIpAddressStringMap().put(key, now);
				}
			}
			return device;
		} finally {
			SnmpClient.closeClient(client);
		}
	}

	/** "255.255.255.0" gives 24; a missing or malformed mask gives 32. */
	private static int prefixLength(String mask) {
		if (mask == null || !mask.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
			return 32;
		}
		int bits = 0;
		for (String octet : mask.split("\\.")) {
			bits += Integer.bitCount(Integer.parseInt(octet) & 0xff);
		}
		return bits;
	}
}
