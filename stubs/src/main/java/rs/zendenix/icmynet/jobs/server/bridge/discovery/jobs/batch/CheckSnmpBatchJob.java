/* Stand-in for the host application's job library: which addresses of a white list (less a black list) answer to one of the SNMP policies. */
package rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.batch;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.common.address.IPAddress;
import rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.single.SnmpPolicyJob;
import rs.zendenix.icmynet.jobs.server.concurrent.ExecutorFactory;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;

/**
 * Every address covered by the white list (single addresses, subnets, ranges) and by none of the black list is
 * probed in parallel; the result maps each answering address (dotted) to the first policy it answered to, in
 * address order.
 */
public final class CheckSnmpBatchJob {

	private static final Logger logger = LogManager.getLogger(CheckSnmpBatchJob.class);

	/** At most this many addresses are probed in one run (a /16). */
	private static final int MAX_ADDRESSES = 65536;

	private CheckSnmpBatchJob() { }

	public static Map<String, SnmpPolicy> execute(List<IPAddress> whiteList, List<IPAddress> blackList, List<SnmpPolicy> policies)
			throws Exception {
		Map<String, SnmpPolicy> answering = new LinkedHashMap<>();
		if (whiteList == null || policies == null || policies.isEmpty()) {
			return answering;
		}
		TreeSet<Long> addresses = new TreeSet<>();
		for (IPAddress range : whiteList) {
			if (range == null) {
				continue;
			}
			for (long address = range.getLow(); address <= range.getHigh(); address++) {
				if (!isBlack(address, blackList)) {
					addresses.add(address);
					if (addresses.size() > MAX_ADDRESSES) {
						throw new IllegalArgumentException("Too many addresses to scan (more than " + MAX_ADDRESSES + ")");
					}
				}
			}
		}
		ExecutorService pool = ExecutorFactory.getLargeThreadPoolExecutor();
		try {
			List<String> hosts = new ArrayList<>();
			List<Future<SnmpPolicy>> results = new ArrayList<>();
			for (Long address : addresses) {
				String host = IPAddress.toDotted(address);
				hosts.add(host);
				results.add(pool.submit(() -> SnmpPolicyJob.findPolicy(host, policies)));
			}
			for (int i = 0; i < hosts.size(); i++) {
				SnmpPolicy policy = results.get(i).get();
				if (policy != null) {
					answering.put(hosts.get(i), policy);
				}
			}
		} finally {
			ExecutorFactory.shutdownService(pool);
		}
		logger.info("SNMP scan of " + addresses.size() + " address(es): " + answering.size() + " answered");
		return answering;
	}

	private static boolean isBlack(long address, List<IPAddress> blackList) {
		if (blackList != null) {
			for (IPAddress black : blackList) {
				if (black != null && black.getLow() <= address && address <= black.getHigh()) {
					return true;
				}
			}
		}
		return false;
	}
}
