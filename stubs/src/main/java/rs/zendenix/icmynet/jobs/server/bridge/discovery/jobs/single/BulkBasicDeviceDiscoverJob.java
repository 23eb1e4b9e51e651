/* Stand-in for the host application's job library: the basic SNMP discovery (policy, name, description) of many devices at once. */
package rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.jobs.server.concurrent.ExecutorFactory;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;
import rs.zendenix.icmynet.model.device.Device;

/**
 * Each device (in parallel) gets its primary policy (else its first) in its policy list and its name and
 * description from sysName / sysDescr. Returns the same devices in the same order; null for no list.
 */
public final class BulkBasicDeviceDiscoverJob {

	private static final Logger logger = LogManager.getLogger(BulkBasicDeviceDiscoverJob.class);

	private BulkBasicDeviceDiscoverJob() { }

	public static List<Device> execute(List<Device> devices) throws Exception {
		if (devices == null) {
			return null;
		}
		ExecutorService pool = ExecutorFactory.getFixedThreadPoolExecutor();
		try {
			List<Future<Device>> results = new ArrayList<>();
			for (Device device : devices) {
				results.add(pool.submit(() -> discover(device)));
			}
			List<Device> discovered = new ArrayList<>();
			for (Future<Device> result : results) {
				discovered.add(result.get());
			}
			return discovered;
		} finally {
			ExecutorFactory.shutdownService(pool);
		}
	}

	private static Device discover(Device device) {
		SnmpPolicy policy = device.getPrimaryPolicy() != null ? device.getPrimaryPolicy() : device.getFirstPolicy();
		if (policy == null) {
			return device;
		}
		device.addSnmpPolicy(policy);
		try {
			DiscoverBasicResourcesForDeviceJob.execute(device, policy);
		} catch (Exception e) {
			logger.warn("Basic discovery of " + device.getIpAddress() + " failed: " + e.getMessage());
		}
		return device;
	}
}
