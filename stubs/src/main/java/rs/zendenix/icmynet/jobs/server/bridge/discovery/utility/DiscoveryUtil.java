/* Stand-in for the host application's job library: finds the stored device that a discovered device is (by its addresses) and merges the discovered one into it. */
package rs.zendenix.icmynet.jobs.server.bridge.discovery.utility;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.manager.device.DeviceManager;
import rs.zendenix.icmynet.manager.device.DiscoveryType;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Subdevice;

/**
 * A stored device other than the discovered one (another id) is the same device when its management address is the
 * discovered device's management address or one of its interface addresses, or when one of its interface addresses
 * is the discovered management address (loopback interface addresses do not count). The stored addresses are read
 * with native SQL; with merge caching on (per thread, for a batch of merges) they are read once and kept up to date.
 */
public final class DiscoveryUtil {

	private static final String ADDRESSES_SQL = "SELECT d.id_device, d.ip_address, 'D' FROM device.device d WHERE d.ip_address IS NOT NULL "
			+ "UNION ALL SELECT s.id_device, a.ip_address, 'I' FROM device.subdevice_ip_address a "
			+ "JOIN device.subdevice s ON s.id_subdevice = a.id_subdevice WHERE s.id_device IS NOT NULL";

	private static final ThreadLocal<Boolean> CACHING = ThreadLocal.withInitial(() -> Boolean.FALSE);
	private static final ThreadLocal<StoredAddresses> CACHE = new ThreadLocal<>();

	private DiscoveryUtil() { }

	/** Turns the per-thread cache of stored addresses on (for a batch of merges) or off (dropping it). */
	public static void setEnabledMergeCaching(boolean enabled) {
		CACHING.set(enabled);
		if (!enabled) {
			CACHE.remove();
		}
	}

	/** As {@link #nativeFindAndMergeWithDbDeviceByDiscoveryType} with a basic (not full) merge. */
	public static Device nativeFindAndMergeWithDbDevice(DeviceManager dm, EntityManager em, Device device) {
		return findAndMerge(dm, em, device, false);
	}

	/**
	 * The stored device the discovered device is merged into (a full merge for DiscoveryType.FULL), marked as being in
	 * discovery (the caller releases it); null when no other stored device matches.
	 */
	public static Device nativeFindAndMergeWithDbDeviceByDiscoveryType(DeviceManager dm, EntityManager em, Device device,
			DiscoveryType discoveryType) {
		return findAndMerge(dm, em, device, discoveryType == DiscoveryType.FULL);
	}

	private static Device findAndMerge(DeviceManager dm, EntityManager em, Device device, boolean full) {
		if (device == null || device.getIpAddress() == null) {
			return null;
		}
		StoredAddresses stored = CACHE.get();
		if (stored == null || !CACHING.get()) {
			stored = new StoredAddresses(em);
			if (CACHING.get()) {
				CACHE.set(stored);
			}
		}
		String management = host(device.getIpAddress().toString());
		Set<String> interfaceAddresses = interfaceAddresses(device);
		Long matchId = stored.find(management, interfaceAddresses, device.getId());
		if (matchId == null) {
			return null;
		}
		Device persisted = em.find(Device.class, matchId);
		if (persisted == null) {
			return null;
		}
		DevicesInDiscovery.instance().addDevice(matchId);
		device.setId(null);
		Device merged;
		if (full) {
			merged = dm.fullMergeDevices(device, persisted).getMergedDevice();
		} else {
			merged = dm.mergeDevices(device, persisted);
		}
		Device result = merged != null ? merged : persisted;
		stored.add(matchId, management, interfaceAddresses);
		return result;
	}

	private static Set<String> interfaceAddresses(Device device) {
		Set<String> addresses = new LinkedHashSet<>();
		if (device.getSubdevices() != null) {
			for (Subdevice subdevice : device.getSubdevices()) {
				if (subdevice.getIpAddressStringMap() != null) {
					for (String address : subdevice.getIpAddressStringMap().keySet()) {
						String host = host(address);
						if (!isLoopback(host)) {
							addresses.add(host);
						}
					}
				}
			}
		}
		return addresses;
	}

	private static boolean isLoopback(String host) {
		return host.isEmpty() || host.startsWith("127.") || host.equals("0.0.0.0");
	}

	private static String host(String address) {
		String host = address == null ? "" : address.trim();
		int slash = host.indexOf('/');
		return slash >= 0 ? host.substring(0, slash) : host;
	}

	/** Management and interface addresses of the stored devices, each to the ids of the devices that have it. */
	private static final class StoredAddresses {

		private final Map<String, Set<Long>> managementAddresses = new HashMap<>();
		private final Map<String, Set<Long>> interfaceAddresses = new HashMap<>();

		StoredAddresses(EntityManager em) {
			@SuppressWarnings("unchecked")
			List<Object[]> rows = em.createNativeQuery(ADDRESSES_SQL).getResultList();
			for (Object[] row : rows) {
				Long id = ((Number) row[0]).longValue();
				String host = host(String.valueOf(row[1]));
				if ("D".equals(String.valueOf(row[2]))) {
					put(managementAddresses, host, id);
				} else if (!isLoopback(host)) {
					put(interfaceAddresses, host, id);
				}
			}
		}

		Long find(String management, Set<String> interfaces, Long ownId) {
			Set<Long> candidates = new LinkedHashSet<>();
			add(candidates, managementAddresses.get(management));
			add(candidates, interfaceAddresses.get(management));
			for (String address : interfaces) {
				add(candidates, managementAddresses.get(address));
			}
			candidates.remove(ownId);
			return candidates.isEmpty() ? null : candidates.iterator().next();
		}

		void add(Long id, String management, Set<String> interfaces) {
			for (String address : interfaces) {
				put(interfaceAddresses, address, id);
			}
			if (!isLoopback(management)) {
				put(interfaceAddresses, management, id);
			}
		}

		private static void add(Set<Long> candidates, Set<Long> ids) {
			if (ids != null) {
				candidates.addAll(ids);
			}
		}

		private static void put(Map<String, Set<Long>> map, String host, Long id) {
			map.computeIfAbsent(host, key -> new LinkedHashSet<>()).add(id);
		}
	}
}
