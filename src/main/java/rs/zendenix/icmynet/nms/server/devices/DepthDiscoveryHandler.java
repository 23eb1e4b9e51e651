/*
 * Runs a depth-limited neighbour discovery that starts from one stored device, then saves what it
 * finds. It loads all SNMP policies, scans outward from the root device's address within the
 * allowed and disallowed networks, and turns each address found into a candidate device. A
 * candidate whose address is already stored takes the stored id, address and creation date. It
 * keeps its own primary or first policy only if that policy still answers. Candidates that hold a
 * policy go through bulk basic discovery, then each device is merged, stored or updated. Merge
 * caching is on only for the save loop, and device ids blocked by merging are released on both
 * success and failure.
 */
package rs.zendenix.icmynet.nms.server.devices;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.common.address.IPAddress;
import rs.zendenix.icmynet.common.address.IPAddressFactory;
import rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.single.BulkBasicDeviceDiscoverJob;
import rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.single.SnmpPolicyJob;
import rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.single.l3.DiscoveryDelegate;
import rs.zendenix.icmynet.jobs.server.bridge.discovery.utility.DevicesInDiscovery;
import rs.zendenix.icmynet.jobs.server.bridge.discovery.utility.DiscoveryUtil;
import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.TypeUtils;
import rs.zendenix.icmynet.manager.device.DeviceManager;
import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.ExporterInterfaceCache;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DepthDiscoveryCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DepthDiscoveryResponse;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class DepthDiscoveryHandler implements CommandHandler<DepthDiscoveryCommand, DepthDiscoveryResponse> {

	private static Logger logger = LogManager.getLogger(DepthDiscoveryHandler.class);

	public Class<DepthDiscoveryCommand> getCommandClass() {
		return DepthDiscoveryCommand.class;
	}

	@Override
	public DepthDiscoveryResponse handle(DepthDiscoveryCommand cmd) {
		DepthDiscoveryResponse response = new DepthDiscoveryResponse();
		// Success starts false and is set true only after the whole run finishes, so the error
		// path returns a failed response.
		response.setSuccess(false);
		EntityManagerProvider.empInstance.clearCache();
		// The provider cache is cleared before this entity manager is created; the manager is
		// closed in finally.
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		DiscoveryDelegate discoveryDelegate = null;
		// Ids gathered here are removed from DevicesInDiscovery after the save loop or in the
		// catch block, whichever runs.
		Set<Long> blockedDevices = new HashSet<Long>();

		try {
			DeviceManager deviceManager = new DeviceManagerImpl();
			deviceManager.setEm(em);
			deviceManager.setUseNativeSql(true);

			List<SnmpPolicy> snmpPolicies = deviceManager.findAllPolicies();
			// An unknown device id gives null here, which makes the scan call below throw and ends
			// in the error response.
			Device deviceRoot = em.find(Device.class, cmd.getDeviceId());
			// A null or blank network string becomes null rather than an empty list (see
			// parseAddressesString).
			List<IPAddress> allowedNetworks = parseAddressesString(cmd.getAllowedNetworks());
			List<IPAddress> disallowedNetworks = parseAddressesString(cmd.getDisallowedNetworks());

			discoveryDelegate = new DiscoveryDelegate(snmpPolicies, allowedNetworks, disallowedNetworks);
			discoveryDelegate.setMaxDepth(cmd.getMaxDepth());

			// Keys are the address strings of found devices, each mapped to the SNMP policy that
			// the scan matched for it.
			Map<String, SnmpPolicy> discoveredDevicesMap = discoveryDelegate.byDepthScan(deviceRoot.getIpAddress().toString());

			List<Device> deviceList = new ArrayList<Device>();
			List<Device> discoverableDeviceList = new ArrayList<Device>();
			List<String> detailsNew = new ArrayList<String>();
			List<String> detailsUpdated = new ArrayList<String>();
			List<String> detailsMerged = new ArrayList<String>();
			List<String> detailsSkipped = new ArrayList<String>();

			for (String ipAddr : discoveredDevicesMap.keySet()) {
				IPAddress ipAddress = IPAddressFactory.createAddress(ipAddr);
				SnmpPolicy discoveredSnmpPolicy = discoveredDevicesMap.get(ipAddr);
				Device deviceDb = deviceManager.findDeviceByAddress(ipAddress);
				// A new Device is built even for a known address; the id copied below makes later
				// steps treat it as the stored record.
				Device device = new Device();

				 // generate name by default
				 device.setName("Device_" + ipAddress);

				// generate IP address, type and date created by default
				device.setIpAddress(ipAddress);
				device.addDeviceType(TypeUtils.networkDeviceType);
				device.setDateCreated(new Date());

				if (deviceDb != null) {
					device.setId(deviceDb.getId());
					ipAddress = deviceDb.getIpAddress(); // keeps the IP as it is written in DB
					device.setIpAddress(ipAddress);
					device.setDateCreated(deviceDb.getDateCreated());

					// The stored policy takes the place of the discovered one, primary before
					// first. If checkPolicy returns null, the policy is cleared, so the device
					// skips bulk discovery and is listed as skipped. A stored device with no
					// policy keeps the discovered one.
					if (deviceDb.getPrimaryPolicy() != null || deviceDb.getFirstPolicy() != null) {

						discoveredSnmpPolicy = deviceDb.getPrimaryPolicy() != null ? deviceDb.getPrimaryPolicy() : deviceDb.getFirstPolicy();
						if (SnmpPolicyJob.checkPolicy(ipAddress.toString(), new SnmpPolicy[] { discoveredSnmpPolicy }) == null) {
							detailsSkipped.add(
									"Device " + deviceDb.getName() + " does not respond on " +
											discoveredSnmpPolicy + ".");
							// check returned null, no discovery has to happen
							discoveredSnmpPolicy = null;
						}
					}
				} // end of db-device processing.

				if(discoveredSnmpPolicy != null) {
					device.setPrimaryPolicy(discoveredSnmpPolicy);
				}

				// check if device already exists on list
				boolean skipDevice = false;
				// Both lists are joined so each candidate is checked against every earlier one.
				// Two keys that resolve to the same stored address end up with the same ipAddress,
				// so the second one is skipped.
				List<Device> listedDevices = new ArrayList<>(deviceList);
				listedDevices.addAll(discoverableDeviceList);
				for(Device deviceDiscovered : listedDevices) {
					// Duplicates are looked for in both lists, by equality or by IP address.
					if ((device != null && deviceDiscovered.equals(device)) || deviceDiscovered.getIpAddress().equals(ipAddress)) {
						skipDevice = true;
						break;
					}
				}

				if (skipDevice) {
					logger.info("Skipped device: " + device);
				} else {
					// A policy decides the route: with one the device goes to bulk discovery,
					// without one it goes straight to saving.
					if(discoveredSnmpPolicy != null) {
						discoverableDeviceList.add(device);
					} else { // no policy, no need for discovery
						deviceList.add(device);
					}
				}
			} // end of processing discovered device

			// Only candidates with a policy are probed; the result is appended to deviceList, and
			// a null result adds nothing.
			List<Device> discoveredDeviceList = BulkBasicDeviceDiscoverJob.execute(discoverableDeviceList);
			if (discoveredDeviceList != null) {
				deviceList.addAll(discoveredDeviceList);
			}

			// Enabled only for the save loop below; finally turns it off again on every path.
			DiscoveryUtil.setEnabledMergeCaching(true);

			for (Device device : deviceList) {

				if ( device.getFirstPolicy() != null ) { // check database for existing device only if policy is set up
					// A non-null result means the candidate was merged into another stored device,
					// whose id is blocked until the release loop and whose exporter cache entry is
					// refreshed.
					Device resultDevice = DiscoveryUtil.nativeFindAndMergeWithDbDevice(deviceManager, em, device);
					if (resultDevice != null) {
						detailsMerged.add(device + " with " + resultDevice);
						blockedDevices.add(resultDevice.getId());
						ExporterInterfaceCache.get().updateCache(resultDevice);
					} else if (device.getId() == null) { // DB does not have the device present
						deviceManager.storeEntity(device);
						detailsNew.add(
								device.getName() + ": " +
										device.getIpAddress() +
										(device.getSnmpPolicyList() != null ?
												" " + device.getSnmpPolicyList().toString() : ""));
					} else if (device.getFirstPolicy() != null) {
						// For a known id that was not merged, the stored entity is loaded and the
						// candidate's id is cleared before mergeDevices combines the two.
						Device persistedDevice = em.find(Device.class, device.getId());
						device.setId(null);
						deviceManager.mergeDevices(device, persistedDevice);
						detailsUpdated.add(
								device.getName() + ": " +
										device.getIpAddress() +
										(device.getFirstPolicy() != null ? 
												" " + device.getFirstPolicy() : ""));
					}
				} else if (device.getId() == null) { // DB does not have it and no policy found
					deviceManager.storeEntity(device);
					detailsNew.add(
							device.getName() + ": " +
									device.getIpAddress() +
									(device.getSnmpPolicyList() != null ?
											" " + device.getSnmpPolicyList().toString() : ""));
				} // an existing device without policy needs no additional processing

				// Runs for every device in the list, merged ones included.
				ExporterInterfaceCache.get().updateCache(device);
			}

			// release devices blocked by merging
			for (Long blockedDeviceId : blockedDevices) {
				DevicesInDiscovery.instance().removeDevice(blockedDeviceId);
			}

			String successMessage = "";
			// The summary depends on how many addresses the scan found; for example 3 new, 1
			// updated, 0 merged and 2 skipped gives "Added 3, updated 1, merged 0 and skipped 2
			// device(s)".
			if (discoveredDevicesMap.size() > 0) {
				successMessage = "Added " + detailsNew.size() + ", updated " + detailsUpdated.size() +
						", merged " + detailsMerged.size() + " and skipped " + detailsSkipped.size() + " device(s), click for details.";

				response.setDetails(new ArrayList<String>());
				// Merged
				if (!detailsMerged.isEmpty()) {
					// size() is read before the header is inserted, so the header counts only the
					// entries.
					detailsMerged.add(0, "Merged devices [" + detailsMerged.size() + "]:");
					response.getDetails().addAll(detailsMerged);
				} else {
					response.getDetails().add("No device merged.");
				}

				// Updated
				if (!detailsUpdated.isEmpty()) {
					// A blank line goes in at index 0 first, so size() - 1 leaves it out: two
					// updates make a list of 3 and the header "Updated devices [2]:".
					detailsUpdated.add(0, "");
					detailsUpdated.add(1, "Updated devices [" + (detailsUpdated.size() - 1) + "]:");
					response.getDetails().addAll(detailsUpdated);
				} else {
					response.getDetails().add("");
					response.getDetails().add("No device updated.");
				}

				// New
				if (!detailsNew.isEmpty()) {
					detailsNew.add(0, "");
					detailsNew.add(1, "Added devices [" + (detailsNew.size() - 1) + "]:");
					response.getDetails().addAll(detailsNew);
				} else {
					response.getDetails().add("");
					response.getDetails().add("No device added.");
				}

				// Skipped
				if (!detailsSkipped.isEmpty()) {
					detailsSkipped.add(0, "");
					detailsSkipped.add(1, "Skipped devices [" + (detailsSkipped.size() - 1) + "]:");
					response.getDetails().addAll(detailsSkipped);
				} else {
					response.getDetails().add("No device skipped.");
				}
			} else {
				successMessage = "No device found.";
			}

			response.setMessage("Neighbour device discovery has been completed. " + successMessage);
			response.setSuccess(true);
		} catch (Exception e) {
			// Rolls back only a transaction still open when the failure happened.
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			// release devices blocked by merging
			for (Long blockedDeviceId : blockedDevices) {
				DevicesInDiscovery.instance().removeDevice(blockedDeviceId);
			}
			String error = "Error performing neighbour device discovery job - " + e.getMessage();
			logger.error(error, e);
			response.setMessage(error);
			return response;
		} finally {
			DiscoveryUtil.setEnabledMergeCaching(false);
			em.close();
			DiscoveryDelegate.shutdownDelegate(discoveryDelegate);
		}
		return response;
	}
	private List<IPAddress> parseAddressesString(String addresses) {
		List<IPAddress> list = new ArrayList<IPAddress>();
		if (addresses != null && !addresses.trim().isEmpty()) {
			for (String singleAddr : addresses.split("\\s*[,|;]\\s*")) {
				list.add(IPAddressFactory.createAddress(singleAddr));
			}
		}
		return list.isEmpty() ? null : list;
	}
}
