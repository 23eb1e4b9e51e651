/* Stand-in for the host application's job library: neighbour discovery outward from one agent, level by level, up to a depth. */
package rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.single.l3;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.common.address.IPAddress;
import rs.zendenix.icmynet.common.address.IPAddressFactory;
import rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.single.SnmpPolicyJob;
import rs.zendenix.icmynet.jobs.server.concurrent.ExecutorFactory;
import rs.zendenix.icmynet.jobs.server.snmp.SnmpClient;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;

/**
 * The neighbours of an agent are the addresses its own tables name: next hops of its routes (ipRouteNextHop), its
 * ARP entries (ipNetToMediaNetAddress) and LLDP management addresses; its own addresses (ipAddrTable) are not
 * neighbours. A neighbour is kept when it lies in an allowed network (all, when none are given), in no disallowed
 * one, and answers to one of the policies; answering neighbours are scanned in turn until maxDepth levels are done.
 * The result maps each answering neighbour (dotted address) to its policy; the root itself is not in it.
 */
public class DiscoveryDelegate {

	private static final Logger logger = LogManager.getLogger(DiscoveryDelegate.class);

	private static final String IP_ADDR_TABLE_ADDRESS = ".1.3.6.1.2.1.4.20.1.1";
	private static final String IP_ROUTE_NEXT_HOP = ".1.3.6.1.2.1.4.21.1.7";
	private static final String IP_NET_TO_MEDIA_ADDRESS = ".1.3.6.1.2.1.4.22.1.3";
	/** lldpRemManAddrIfSubtype; the address is the tail of the index (subtype 1 = IPv4, length 4, 4 octets). */
	private static final String LLDP_REM_MAN_ADDR = ".1.0.8802.1.1.2.1.4.2.1.3";

	private final List<SnmpPolicy> policies;
	private final List<IPAddress> allowed;
	private final List<IPAddress> disallowed;
	private int maxDepth = 1;
	private ExecutorService pool;

	public DiscoveryDelegate(List<SnmpPolicy> policies, List<IPAddress> allowed, List<IPAddress> disallowed) {
		this.policies = policies == null ? new ArrayList<>() : policies;
		this.allowed = allowed;
		this.disallowed = disallowed;
	}

	public void setMaxDepth(int maxDepth) {
		this.maxDepth = maxDepth;
	}

	public Map<String, SnmpPolicy> byDepthScan(String rootIp) throws Exception {
		Map<String, SnmpPolicy> found = new LinkedHashMap<>();
		String root = host(rootIp);
		SnmpPolicy rootPolicy = SnmpPolicyJob.findPolicy(root, policies);
		if (rootPolicy == null) {
			logger.info("Neighbour discovery: " + root + " does not answer to any SNMP policy");
			return found;
		}
		synchronized (this) {
			if (pool == null) {
				pool = ExecutorFactory.getFixedThreadPoolExecutor();
			}
		}
		Set<String> seen = new HashSet<>();
		seen.add(root);
		Map<String, SnmpPolicy> level = new LinkedHashMap<>();
		level.put(root, rootPolicy);
		for (int depth = 1; depth <= maxDepth && !level.isEmpty(); depth++) {
			Set<String> candidates = new LinkedHashSet<>();
			for (Map.Entry<String, SnmpPolicy> agent : level.entrySet()) {
				for (String neighbour : neighbours(agent.getKey(), agent.getValue(), seen)) {
					if (seen.add(neighbour) && admitted(neighbour)) {
						candidates.add(neighbour);
					}
				}
			}
			Map<String, Future<SnmpPolicy>> checks = new LinkedHashMap<>();
			for (String candidate : candidates) {
				checks.put(candidate, pool.submit(() -> SnmpPolicyJob.findPolicy(candidate, policies)));
			}
			Map<String, SnmpPolicy> next = new LinkedHashMap<>();
			for (Map.Entry<String, Future<SnmpPolicy>> check : checks.entrySet()) {
				SnmpPolicy policy = check.getValue().get();
				if (policy != null) {
					next.put(check.getKey(), policy);
				}
			}
			found.putAll(next);
			level = next;
		}
		return found;
	}

	public static void shutdownDelegate(DiscoveryDelegate delegate) {
		if (delegate != null) {
			ExecutorService pool;
			synchronized (delegate) {
				pool = delegate.pool;
				delegate.pool = null;
			}
			ExecutorFactory.shutdownService(pool);
		}
	}

	/** Addresses the agent names in its routing, ARP and LLDP tables, less its own addresses. */
	private List<String> neighbours(String host, SnmpPolicy policy, Set<String> seen) {
		Set<String> addresses = new LinkedHashSet<>();
		SnmpClient client = null;
		try {
			client = new SnmpClient(host, policy);
			Set<String> own = new HashSet<>(client.walk(IP_ADDR_TABLE_ADDRESS).values());
			seen.addAll(own);
			addresses.addAll(client.walk(IP_ROUTE_NEXT_HOP).values());
			addresses.addAll(client.walk(IP_NET_TO_MEDIA_ADDRESS).values());
			for (String oid : client.walk(LLDP_REM_MAN_ADDR).keySet()) {
				String[] parts = oid.split("\\.");
				if (parts.length > 6 && "1".equals(parts[parts.length - 6]) && "4".equals(parts[parts.length - 5])) {
					addresses.add(String.join(".", parts[parts.length - 4], parts[parts.length - 3], parts[parts.length - 2],
							parts[parts.length - 1]));
				}
			}
			addresses.removeAll(own);
		} catch (Exception e) {
			logger.warn("Neighbour tables of " + host + " could not be read: " + e.getMessage());
		} finally {
			SnmpClient.closeClient(client);
		}
		List<String> usable = new ArrayList<>();
		for (String address : addresses) {
			if (usable(address)) {
				usable.add(address);
			}
		}
		return usable;
	}

	/** A unicast IPv4 address other than 0.0.0.0, loopback, multicast and broadcast. */
	private static boolean usable(String address) {
		if (address == null || !address.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
			return false;
		}
		int first = Integer.parseInt(address.substring(0, address.indexOf('.')));
		return first != 0 && first != 127 && first < 224 && !"255.255.255.255".equals(address);
	}

	private boolean admitted(String address) {
		IPAddress ip = IPAddressFactory.createAddress(address);
		if (allowed != null && !allowed.isEmpty()) {
			boolean inside = false;
			for (IPAddress network : allowed) {
				inside |= ip.fitsInto(network);
			}
			if (!inside) {
				return false;
			}
		}
		if (disallowed != null) {
			for (IPAddress network : disallowed) {
				if (ip.fitsInto(network)) {
					return false;
				}
			}
		}
		return true;
	}

	private static String host(String address) {
		String host = address == null ? "" : address.trim();
		int slash = host.indexOf('/');
		return slash >= 0 ? host.substring(0, slash) : host;
	}
}
