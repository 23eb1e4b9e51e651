/* Stand-in for the host application's DeviceUtils: helpers over devices, subdevices and their types, and the cached ignored subnets. */
package rs.zendenix.icmynet.manager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.common.address.IPAddress;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.IgnoredSubnet;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.typology.DeviceType;

public class DeviceUtils {

	private static volatile List<IPAddress> ignoredSubnets;

	private DeviceUtils() {
	}

	/**
	 * The device a subdevice belongs to: its own device, else the first one up its parent chain.
	 */
	public static Device findDeviceForSubdevice(Subdevice subdevice) {
		for (Subdevice s = subdevice; s != null; s = s.getParent()) {
			if (s.getDevice() != null) {
				return s.getDevice();
			}
		}
		return null;
	}

	/**
	 * The device's types that are not an ancestor of another of its types.
	 */
	public static Collection<DeviceType> getMostSpecificDeviceTypes(Device device) {
		List<DeviceType> result = new ArrayList<>();
		if (device == null || device.getDeviceTypes() == null) {
			return result;
		}
		for (DeviceType type : device.getDeviceTypes()) {
			boolean ancestor = false;
			for (DeviceType other : device.getDeviceTypes()) {
				if (other != type && !other.equals(type) && isAncestor(type, other)) {
					ancestor = true;
					break;
				}
			}
			if (!ancestor) {
				result.add(type);
			}
		}
		return result;
	}

	private static boolean isAncestor(DeviceType ancestor, DeviceType type) {
		for (DeviceType p = type.getParent(); p != null; p = p.getParent()) {
			if (p.equals(ancestor)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reloads the cached addresses of device.ignored_subnet.
	 */
	public static void refreshIgnoredSubnets() {
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		try {
			List<IPAddress> addresses = new ArrayList<>();
			for (IgnoredSubnet subnet : em.createQuery("SELECT s FROM IgnoredSubnet s ORDER BY s.id", IgnoredSubnet.class)
					.getResultList()) {
				addresses.add(subnet.getIpAddress());
			}
			ignoredSubnets = Collections.unmodifiableList(addresses);
		} finally {
			em.close();
		}
	}

	/**
	 * The ignored subnets (loaded on first use, reloaded by refreshIgnoredSubnets).
	 */
	public static List<IPAddress> getIgnoredSubnets() {
		if (ignoredSubnets == null) {
			refreshIgnoredSubnets();
		}
		return ignoredSubnets;
	}
}
