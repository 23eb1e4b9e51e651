/*
 * Runs network discovery for a client command: reads white and black address lists from the
 * command parameters, probes them with every stored SNMP policy, and turns each responding address
 * into a Device. Devices that have a working policy go through bulk basic discovery, then every
 * device is merged with a matching stored device, updated, or stored as new. The merge cache and
 * the DevicesInDiscovery registry are reset on both the success and failure paths. The response
 * carries a summary count line and grouped detail lines for merged, updated, added and skipped
 * devices.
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
import rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.batch.CheckSnmpBatchJob;
import rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.single.BulkBasicDeviceDiscoverJob;
import rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.single.SnmpPolicyJob;
import rs.zendenix.icmynet.jobs.server.bridge.discovery.utility.DevicesInDiscovery;
import rs.zendenix.icmynet.jobs.server.bridge.discovery.utility.DiscoveryUtil;
import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.TypeUtils;
import rs.zendenix.icmynet.manager.device.DeviceManager;
import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.ExporterInterfaceCache;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DiscoveryCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DiscoveryResponse;
import rs.zendenix.icmynet.nms.shared.DiscoveryJob;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class DiscoveryHandler implements CommandHandler<DiscoveryCommand, DiscoveryResponse> {

    private static Logger logger = LogManager.getLogger(DiscoveryHandler.class);

    /**
     * Returned as a successful message when the command carries no "whiteList" parameter.
     */
    private static String NO_ADRESS_SET_MSG = "No address set submitted to job";

    /**
     * Identifies the command type this handler accepts under the CommandHandler contract.
     */
    public Class<DiscoveryCommand> getCommandClass() {
        return DiscoveryCommand.class;
    }

    @Override
    public DiscoveryResponse handle(DiscoveryCommand cmd) {

        // The response starts as a failure and echoes the requested job; success is set only once
        // the try block finishes without throwing.
        DiscoveryResponse response = new DiscoveryResponse();
        response.setSuccess(false);
        response.setJob(cmd.getJob());

        // Each call gets its own EntityManager, which the finally block always closes.
        EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
        // Ids of devices merged into existing database devices; they are removed from
        // DevicesInDiscovery at the end, and also in the catch block if the run fails.
        Set<Long> blockedDevices = new HashSet<>();

        try {

            // Only DISCOVER_DEVICES does any work; any other job falls through to a success
            // response with no message.
            if (cmd.getJob() == DiscoveryJob.DISCOVER_DEVICES) {

                String whiteList = cmd.getParameters().get("whiteList");
                String blackList = cmd.getParameters().get("blackList");

                // A missing white list is reported as success with NO_ADRESS_SET_MSG rather than
                // as an error.
                if (whiteList == null) {
                    response.setMessage(NO_ADRESS_SET_MSG);
                    response.setSuccess(true);
                    return response;
                }

                // Load all SNMP policies
                DeviceManager deviceManager = new DeviceManagerImpl();
                // The same manager is used later for lookups, stores and merges, so it shares this
                // EntityManager for the whole run.
                deviceManager.setEm(em);
                deviceManager.setUseNativeSql(true);
                List<SnmpPolicy> allPolicies = deviceManager.findAllPolicies();

                List<IPAddress> white = getAddressList(whiteList);
                List<IPAddress> black = null;
                // A null or blank black list passes null to the batch check instead of an empty
                // list.
                if (blackList != null && !blackList.trim().isEmpty()) {
                    black = getAddressList(blackList);
                }

                // Check by policies
                Map<String, SnmpPolicy> discoveredDevicesMap = CheckSnmpBatchJob.execute(white, black, allPolicies);

                List<Device> deviceList = new ArrayList<>();
                List<Device> discoverableDeviceList = new ArrayList<>();
                List<String> detailsNew = new ArrayList<>();
                List<String> detailsUpdated = new ArrayList<>();
                List<String> detailsMerged = new ArrayList<>();
                List<String> detailsSkipped = new ArrayList<>();

                // The map's keys are address strings and its values are the SNMP policies that
                // answered at each address.
                for (String ipAddr : discoveredDevicesMap.keySet()) {
                    IPAddress ipAddress = IPAddressFactory.createAddress(ipAddr);
                    SnmpPolicy discoveredSnmpPolicy = discoveredDevicesMap.get(ipAddr);
                    Device deviceDb = deviceManager.findDeviceByAddress(ipAddress);
                    // A fresh Device is built for every address; when a stored device matches, it
                    // takes over that device's id, stored address and creation date.
                    Device device = new Device();
                    device.setName("Device_" + ipAddress);
                    device.setIpAddress(ipAddress);
                    device.addDeviceType(TypeUtils.networkDeviceType);
                    device.setDateCreated(new Date());

                    if (deviceDb != null) {

                        device.setId(deviceDb.getId());
                        ipAddress = deviceDb.getIpAddress();
                        device.setIpAddress(ipAddress);
                        device.setDateCreated(deviceDb.getDateCreated());

                        // Prefer the stored device's policy and verify it still responds
                        if (deviceDb.getPrimaryPolicy() != null
                                || deviceDb.getFirstPolicy() != null) {

                            discoveredSnmpPolicy = deviceDb.getPrimaryPolicy()
                                    != null
                                    ? deviceDb.getPrimaryPolicy()
                                    : deviceDb.getFirstPolicy();

                            // The stored policy wins over the probed one. If the stored policy
                            // gets no answer, the device is recorded as skipped and loses its
                            // policy, so it lands in the non-discoverable list.
                            if (SnmpPolicyJob.checkPolicy(ipAddress.toString(), discoveredSnmpPolicy)
                                    == null) {
                                detailsSkipped.add("Device " + deviceDb.getName()
                                        + " does not respond on " + discoveredSnmpPolicy + ".");
                                discoveredSnmpPolicy = null;
                            }
                        }
                    }

                    // The policy becomes primary only when a responding one is known.
                    if (discoveredSnmpPolicy != null) {
                        device.setPrimaryPolicy(discoveredSnmpPolicy);
                    }

                    // Check if device with such IP address is already in list
                    boolean skipDevice = false;
                    // Both lists are searched, so an address seen twice, for example as two map
                    // keys that resolve to the same stored device, is kept only once.
                    List<Device> listedDevices = new ArrayList<>(deviceList);
                    listedDevices.addAll(discoverableDeviceList);
                    for (Device deviceDiscovered : listedDevices) {
                        if ((device != null && deviceDiscovered.equals(device))
                                || deviceDiscovered.getIpAddress().equals(ipAddress)) {
                            skipDevice = true;
                            break;
                        }
                    }
                    // Devices with a policy go to bulk discovery; the rest go straight to the
                    // persistence loop.
                    if (skipDevice) {
                        logger.info("Skipped device: " + device);
                    } else if (discoveredSnmpPolicy != null) {
                        // If SNMP community policy found add device in list for discoverable
                        discoverableDeviceList.add(device);
                    } else {
                        // Add device in list for non discoverable
                        deviceList.add(device);
                    }
                }

                // Discover devices in list, the ones with SNMP policy
                List<Device> discoveredDeviceList = BulkBasicDeviceDiscoverJob.execute(discoverableDeviceList);

                // Add discovered devices in list which contain devices with SNMP policy and not
                if (discoveredDeviceList != null) {
                    // A null result from bulk discovery leaves only the non-discoverable devices
                    // to persist.
                    deviceList.addAll(discoveredDeviceList);
                }

                // Merge caching is on only for the persistence loop; the finally block turns it
                // off even after an exception.
                DiscoveryUtil.setEnabledMergeCaching(true);

                // For each device with a policy there are three outcomes: merged with a matching
                // stored device, stored as new when it has no id, or merged into its stored entity
                // when it has an id. A device with no policy and an existing id is not stored, but
                // its cache entry is still updated.
                for (Device device : deviceList) {

                    if (device.getFirstPolicy() != null) {

                        // A non-null result means the device was folded into an existing stored
                        // device; that device's id is queued for removal from DevicesInDiscovery.
                        Device resultDevice = DiscoveryUtil.nativeFindAndMergeWithDbDevice(deviceManager, em, device);

                        if (resultDevice != null) {
                            detailsMerged.add(device + " with " + resultDevice);
                            blockedDevices.add(resultDevice.getId());
                            ExporterInterfaceCache.get().updateCache(resultDevice);
                        } else if (device.getId() == null) {
                            deviceManager.storeEntity(device);
                            detailsNew.add(device.getName() + ": " + device.getIpAddress()
                                    + (device.getSnmpPolicyList() != null
                                    ? " " + device.getSnmpPolicyList().toString() : ""));
                        } else if (device.getFirstPolicy() != null) {
                            // The incoming copy has its id cleared before its data is merged into
                            // the loaded entity.
                            Device persistedDevice = em.find(Device.class, device.getId());
                            device.setId(null);
                            deviceManager.mergeDevices(device, persistedDevice);
                            detailsUpdated.add(device.getName() + ": " + device.getIpAddress()
                                    + (device.getFirstPolicy() != null ? " " + device.getFirstPolicy() : ""));
                        }

                    } else if (device.getId() == null) {
                        deviceManager.storeEntity(device);
                        detailsNew.add(device.getName() + ": " + device.getIpAddress() + (device.getSnmpPolicyList() != null
                                ? " " + device.getSnmpPolicyList().toString() : ""));
                    }

                    ExporterInterfaceCache.get().updateCache(device);
                }

                // Releases the merged devices from DevicesInDiscovery after a successful run.
                for (Long blockedDeviceId : blockedDevices) {
                    DevicesInDiscovery.instance().removeDevice(blockedDeviceId);
                }

                String successMessage = "";
                if (discoveredDevicesMap.size() > 0) {
                    // The counts are taken before the header lines are inserted below, so they
                    // count devices only.
                    successMessage = "Added " + detailsNew.size() + ", updated " + detailsUpdated.size()
                            + ", merged " + detailsMerged.size() + " and skipped " + detailsSkipped.size()
                            + " device(s), click for details.";

                    response.setDetails(new ArrayList<>());

                    if (!detailsMerged.isEmpty()) {
                        // The header is inserted before the list grows, so for 3 merged devices
                        // size() is 3 and the header reads "Merged devices [3]:".
                        detailsMerged.add(0, "Merged devices [" + detailsMerged.size() + "]:");
                        response.getDetails().addAll(detailsMerged);
                    } else {
                        response.getDetails().add("No device merged.");
                    }

                    if (!detailsUpdated.isEmpty()) {
                        detailsUpdated.add(0, "");
                        // A blank separator is inserted first, so size() - 1 is the device count:
                        // 2 entries become 3 after the blank, giving "Updated devices [2]:".
                        detailsUpdated.add(1, "Updated devices [" + (detailsUpdated.size() - 1) + "]:");
                        response.getDetails().addAll(detailsUpdated);
                    } else {
                        response.getDetails().add("");
                        response.getDetails().add("No device updated.");
                    }

                    if (!detailsNew.isEmpty()) {
                        detailsNew.add(0, "");
                        detailsNew.add(1, "Added devices [" + (detailsNew.size() - 1) + "]:");
                        response.getDetails().addAll(detailsNew);
                    } else {
                        response.getDetails().add("");
                        response.getDetails().add("No device added.");
                    }

                    if (!detailsSkipped.isEmpty()) {
                        detailsSkipped.add(0, "");
                        detailsSkipped.add(1, "Skipped devices [" + (detailsSkipped.size() - 1) + "]:");
                        response.getDetails().addAll(detailsSkipped);
                    } else {
                        // Unlike the other groups, this line has no blank separator before it.
                        response.getDetails().add("No device skipped.");
                    }

                } else {
                    successMessage = "No device found.";
                }

                response.setMessage("Discovery in range has been completed. " + successMessage);
            }

            // Reached for every job that does not throw, including ones this handler does nothing
            // for.
            response.setSuccess(true);

        } catch (Exception e) {

            // Rolls back a transaction left open by a failed store or merge.
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            // Releases merged devices here as well, so a failed run does not leave them
            // registered.
            for (Long blockedDeviceId : blockedDevices) {
                DevicesInDiscovery.instance().removeDevice(blockedDeviceId);
            }
            // The client sees the job name and the exception message; the full stack trace goes
            // only to the log.
            String error = "Error performing " + cmd.getJob() + " job - " + e.getMessage();
            logger.error(error, e);
            response.setMessage(error);

        } finally {

            DiscoveryUtil.setEnabledMergeCaching(false);
            em.close();
        }

        return response;
    }

    /**
     * Returns null for a null parameter; otherwise parses one IPAddress per separated segment.
     */
    private List<IPAddress> getAddressList(String parameter) {

        if (parameter == null) {
            return null;
        }

        List<IPAddress> list = new ArrayList<IPAddress>();
        String[] segments = parameter.split("\\s*[,|;]\\s*");
        for (int i = 0; i < segments.length; i++) {
            list.add(IPAddressFactory.createAddress(segments[i]));
        }
        return list;
    }
}
