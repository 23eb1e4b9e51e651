/*
 * Runs a full discovery of one stored device for a client command and saves the result. The
 * handler loads the persisted device and builds a fresh in-memory Device with the same id and IP
 * address. It finds an SNMP policy that answers, then runs the requested jobs in a fixed order:
 * types, resources, subdevices, subdevice resources and QoS, using lighter fallback jobs where a
 * step is not requested. The result is either reported as merged with another stored device or
 * fully merged into the persisted one, and the response carries a tree node plus vendor and type
 * change flags. A shared in-discovery registry stops a second run on the same device while one is
 * active.
 */
package rs.zendenix.icmynet.nms.server.devices;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.batch.CreateSubdevicesBatchJob;
import rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.batch.DiscoverDeviceTypeBatchJob;
import rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.single.DiscoverBasicResourcesForDeviceJob;
import rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.single.DiscoverBasicResourcesForInterfaceJob;
import rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.single.DiscoverDeviceResourcesJob;
import rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.single.DiscoverIPAddressJob;
import rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.single.DiscoverInterfaceJob;
import rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.single.DiscoverQosPoliciesJob;
import rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.single.DiscoverSubdeviceResources;
import rs.zendenix.icmynet.jobs.server.bridge.discovery.jobs.single.SnmpPolicyJob;
import rs.zendenix.icmynet.jobs.server.bridge.discovery.utility.DevicesInDiscovery;
import rs.zendenix.icmynet.jobs.server.bridge.discovery.utility.DiscoveryUtil;
import rs.zendenix.icmynet.jobs.server.snmp.SnmpClient;
import rs.zendenix.icmynet.jobs.server.snmp.SnmpUtility;
import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.TypeUtils;
import rs.zendenix.icmynet.manager.device.DeviceManager;
import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.manager.device.DiscoveryType;
import rs.zendenix.icmynet.manager.device.TypeManager;
import rs.zendenix.icmynet.manager.device.TypeManagerImpl;
import rs.zendenix.icmynet.manager.mib.MibManager;
import rs.zendenix.icmynet.manager.mib.MibManagerImpl;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.ExporterInterfaceCache;
import rs.zendenix.icmynet.model.device.Resource;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.mib.MIBElement;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.ResourceType;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.model.typology.VendorType;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DeviceDiscoveryCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DeviceDiscoveryResponse;
import rs.zendenix.icmynet.nms.server.devices.job.DiscoverDeviceMonitorsJob;
import rs.zendenix.icmynet.nms.server.devices.job.DiscoverSubdeviceMonitorsJob;
import rs.zendenix.icmynet.nms.server.tree.node.DeviceNodeFactory;
import rs.zendenix.icmynet.nms.shared.DeviceDiscoveryJob;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

/**
 * Handler class for ICMYNet NMS server side
 * 
 * {@link #updateInterfaceSNMPNameAndDescription(Device, Device)} is used
 * after interface discovery to update discovered interfaces with the name and
 * description of the persisted interfaces that are not SNMP-ready.
 */
public class DeviceDiscoveryHandler implements CommandHandler<DeviceDiscoveryCommand, DeviceDiscoveryResponse> {

	private static Logger logger = LogManager.getLogger(DeviceDiscoveryHandler.class);

	/**
	 * Name pattern for a vendor created from an unrecognised enterprise OID, where {0} is the
	 * vendor OID prefix, e.g. "New Vendor (.1.3.6.1.4.1.9)".
	 */
	private static final String NEW_VENDOR_NAME_FORMAT = "New Vendor ({0})";

	/**
	 * Reset at the start of every handle call and set before the early error returns and in the
	 * catch block, so it only ever describes the latest call on this instance.
	 */
	private String error = null;

	public Class<DeviceDiscoveryCommand> getCommandClass() {
		return DeviceDiscoveryCommand.class;
	}

	@Override
	public DeviceDiscoveryResponse handle(DeviceDiscoveryCommand cmd) {
		String successMessage = "";
		DeviceDiscoveryResponse response = new DeviceDiscoveryResponse();
		Long deviceToDiscover = null;
		response.setSuccess(false);
		this.error = null;

		// The handler creates its own EntityManager after clearing the provider cache, and closes
		// it in the finally block on every path.
		EntityManagerProvider.empInstance.clearCache();
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		Set<String> completedJobs = new HashSet<>();
		String currentJob = null;
		long time = System.currentTimeMillis();
		try {
			DeviceManager dm = new DeviceManagerImpl();
			dm.setEm(em);
			dm.setUseNativeSql(true);

			// If no device has this id, find returns null and the next line throws, which the
			// catch reports with the generic message because no job has completed yet.
			Device persistedDevice = em.find(Device.class, cmd.getDeviceId());
			// The old vendor and a copy of the old type set are kept so the response can report
			// changes after the merge, which may alter the persisted device's own collection.
			VendorType oldVendor = persistedDevice.getVendorType();
			Set<DeviceType> oldDeviceTypes =  new HashSet<DeviceType>(persistedDevice.getDeviceTypes());

			// This return comes before deviceToDiscover is set, so the finally block leaves the
			// other run's registry entry in place.
			if (DevicesInDiscovery.instance().contains(persistedDevice.getId()))
				return new DeviceDiscoveryResponse("Device is already in discovery process.");

			deviceToDiscover = persistedDevice.getId();
			DevicesInDiscovery.instance().addDevice(persistedDevice.getId());
			// The discovery target starts with only id, IP, creation date and the network device
			// type; the jobs below fill it in, and it is merged with stored data at the end.
			Device device = new Device();
			device.addDeviceType(TypeUtils.networkDeviceType);
			device.setIpAddress(cmd.getIpAddress());
			device.setId(persistedDevice.getId());
			device.setDateCreated(persistedDevice.getDateCreated());

			SnmpPolicy policy = persistedDevice.getPrimaryPolicy();
			// The stored primary policy is tried first; only if it is missing or fails the check
			// for this IP are all policies searched, and with none answering the call ends before
			// any job runs.
			if (policy == null || SnmpPolicyJob.checkPolicy(device.getIpAddress().toString(), new SnmpPolicy[] { policy }) == null) {
				List<SnmpPolicy> allPolicies = dm.findAllPolicies();
				policy = SnmpPolicyJob.findPolicy(device.getIpAddress().toString(), allPolicies);

				if (policy == null) {
					this.error = "Device " + persistedDevice.getName() + " does not respond on any SNMP query.";
					logger.warn(error);
					return new DeviceDiscoveryResponse(error);
				}
			}

			device.addSnmpPolicy(policy);
			device.setPrimaryPolicy(policy);

			// DISCOVER JOBS PROCESSING
			// DISCOVER TYPES
			if (cmd.getJobs().contains(DeviceDiscoveryJob.DISCOVER_TYPES)) {
				currentJob = DeviceDiscoveryJob.DISCOVER_TYPES.getLabel();
				logger.debug("Doing " + DeviceDiscoveryJob.DISCOVER_TYPES + " job on " + device.getName());
				TypeManager typeMgr = new TypeManagerImpl();
				typeMgr.setEm(em);
				List<DeviceType> allTypes = typeMgr.getAllDeviceTypesWithCriterionTests();
				for (DeviceType type : allTypes) {
					type.getChildren(); // touch children collection
				}
				device = DiscoverDeviceTypeBatchJob.execute(device, policy, allTypes);
				// This is the only job whose outcome message is added to the response details on
				// success.
				if (device.getDeviceTypes() == null || device.getDeviceTypes().isEmpty()) {
					successMessage = "No device types found.";
				} else {
					successMessage = "Found " + device.getDeviceTypes().size() + " device type(s).";
				}
				response.getDetails().add(successMessage);
				completedJobs.add(currentJob);
				currentJob = null;
				logger.debug("Done");

				// The monitor step is named so a failure here reads "Failed to discover monitors
				// for device", but it is not added to completedJobs.
				currentJob = "discover monitors for device";
				device = new DiscoverDeviceMonitorsJob(device).execute();
				currentJob = null;
				logger.debug("Done");
			}

			// DISCOVER RESOURCES
			if (cmd.getJobs().contains(DeviceDiscoveryJob.DISCOVER_RESOURCES)) {
				currentJob = DeviceDiscoveryJob.DISCOVER_RESOURCES.getLabel();
				logger.debug("Doing " + DeviceDiscoveryJob.DISCOVER_RESOURCES + " job on " + device.getName());
				TypeManager typeMgr = new TypeManagerImpl();
				typeMgr.setEm(em);
				MibManager mibManager = new MibManagerImpl();
				mibManager.setEm(em);

				// Resource types of every discovered device type are gathered into one list; if
				// the type job did not run, the list comes from the single network device type set
				// above.
				List<ResourceType> resTypes = new ArrayList<ResourceType>();
				for (DeviceType type : device.getDeviceTypes()) {
					resTypes.addAll(typeMgr.findResourceTypesForDeviceType(type.getName()));
				}
				device = DiscoverDeviceResourcesJob.execute(device, policy, resTypes);
				if (device.getResourceList() != null) {
					for (Resource res : device.getResourceList()) {
						// OID-valued resources are translated to MIB element names; an OID with no
						// known element becomes "Unknown(<oid>)", and a value already "Unknown" is
						// left alone.
						if (res.getResourceType() != null && res.getResourceType().getValueType() != null
								&& "OID".equals(res.getResourceType().getValueType().getName())
								&& !"Unknown".equals(res.getValue())) {
							MIBElement me = mibManager.getElement(res.getValue());
							res.setValue(me == null ? "Unknown(" + res.getValue() + ")" : me.getName());
						}
					}
				}
				
				// Without a vendor from resource discovery, the vendor is derived from
				// sysObjectID: ".1.3.6.1.4.1.9.1.1" gives subOid "9.1.1", whose part before the
				// first dot yields vendor OID ".1.3.6.1.4.1.9".
				if (device.getVendorType() == null) {
					SnmpClient client = null;
					String oidModel = null;
					try {
						client = new SnmpClient(device.getIpAddress().toString(), policy);
						oidModel = client.fetchSingle(SnmpUtility.OID_sysObjectID.toString());
					} finally {
						SnmpClient.closeClient(client);
					}
					if (oidModel != null && !"Unknown".equals(oidModel)) {
						String subOid = oidModel.replaceFirst(".1.3.6.1.4.1.", "");
						// A value with no dot after the enterprise prefix makes indexOf return -1,
						// so substring throws and the catch reports this job as failed.
						String oidVendor = ".1.3.6.1.4.1." + subOid.substring(0, subOid.indexOf('.'));
						VendorType vendor = typeMgr.findVendorTypeByOid(oidVendor);
						if (vendor == null) {
							vendor = new VendorType();
							vendor.setOid(oidVendor);
							vendor.setName(MessageFormat.format(NEW_VENDOR_NAME_FORMAT, oidVendor));

							// The new vendor is committed in its own transaction, so it stays
							// stored even if a later job fails and the catch rolls back.
							em.getTransaction().begin();
							vendor = (VendorType) typeMgr.storeEntity(vendor);
							em.getTransaction().commit();
						}
						device.setVendorType(vendor);
					}
				}
				completedJobs.add(currentJob);
				currentJob = null;
				logger.debug("Done");

			} else {
				// Without resource discovery only the basic device resources are fetched.
				currentJob = "discover sysname";
				device = DiscoverBasicResourcesForDeviceJob.execute(device, policy);
				completedJobs.add(currentJob);
				currentJob = null;
			}

			// DISCOVER SUBDEVICES
			if (cmd.getJobs().contains(DeviceDiscoveryJob.DISCOVER_SUBDEVICES)
					|| cmd.getJobs().contains(DeviceDiscoveryJob.DISCOVER_SUBDEVICE_RESOURCES)) {
				currentJob = DeviceDiscoveryJob.DISCOVER_SUBDEVICES.getLabel();
				logger.debug("Doing " + DeviceDiscoveryJob.DISCOVER_SUBDEVICES + " job on " + device.getName());
				TypeManager typeMgr = new TypeManagerImpl();
				typeMgr.setEm(em);
	
				List<SubdeviceType> typeIdents = new ArrayList<SubdeviceType>();
	
				// Subdevice types come from the freshly discovered device types; when none were
				// found or the type job did not run, the persisted device's types are used
				// instead.
				if (device.getDeviceTypes() != null && !device.getDeviceTypes().isEmpty()) {
					for (DeviceType deviceType : device.getDeviceTypes()) {
						typeIdents.addAll(deviceType.getSubdeviceTypes());
					}
				} else {
					// fall back to the device types of the persisted device
					for (DeviceType deviceType : persistedDevice.getDeviceTypes()) {
						typeIdents.addAll(deviceType.getSubdeviceTypes());
					}
				}
				device = CreateSubdevicesBatchJob.execute(device, policy, typeIdents);
	
				// Run after subdevice creation so that interfaces whose stored names were set by
				// hand keep them instead of the SNMP values.
				device = updateInterfaceSNMPNameAndDescription(device, persistedDevice);
	
				completedJobs.add(currentJob);
				currentJob = null;
				logger.debug("Done");
	
				currentJob = "discover monitors for subdevices";
				device = new DiscoverSubdeviceMonitorsJob(device).execute();
				currentJob = null;
				logger.debug("Done");
			} else {
				// Without subdevice jobs only interfaces are discovered, and stored names are
				// restored on them the same way.
				currentJob = "discover interfaces";
				device = DiscoverInterfaceJob.execute(device, policy);
				device = updateInterfaceSNMPNameAndDescription(device, persistedDevice);
				completedJobs.add(currentJob);
				currentJob = null;
			}

			// DISCOVER SUBDEVICE RESOURCES
			if (cmd.getJobs().contains(DeviceDiscoveryJob.DISCOVER_SUBDEVICE_RESOURCES)) {
				currentJob = DeviceDiscoveryJob.DISCOVER_SUBDEVICE_RESOURCES.getLabel();
				logger.debug("Doing " + DeviceDiscoveryJob.DISCOVER_SUBDEVICE_RESOURCES + " job on " + device.getName());
				device = DiscoverSubdeviceResources.execute(device);
				if (device.getSubdevices() != null && !device.getSubdevices().isEmpty()) {
					MibManager mibManager = new MibManagerImpl();
					mibManager.setEm(em);
					for (Subdevice subdevice : device.getSubdevices()) {
						if (subdevice.getResourceList() != null && !subdevice.getResourceList().isEmpty()) {
							for (Resource resource : subdevice.getResourceList()) {
								ResourceType rt = resource.getResourceType();
								// Unlike device resources, an OID without a matching MIB element
								// keeps its raw value here.
								if (rt != null && rt.getValueType() != null && "OID".equals(rt.getValueType().getName())) {
									MIBElement me = mibManager.getElement(resource.getValue());
									if (me != null) {
										resource.setValue(me.getName());
									}
								}
							}
						}
					}
				}
				logger.debug("Done");

				logger.debug("Discovering interface IP addresses on " + device.getName());
				device = DiscoverIPAddressJob.execute(device);
				completedJobs.add(currentJob);
				currentJob = null;
				logger.debug("Done");
			} else {
				// Without subdevice resource discovery, only ifXName data is fetched; names are
				// restored again since that job may set them, and only the IP address step's label
				// is recorded as completed.
				currentJob = "discover ifXName";
				device = DiscoverBasicResourcesForInterfaceJob.execute(device, policy);

				device = updateInterfaceSNMPNameAndDescription(device, persistedDevice);

				currentJob = "discover ip address for interfaces";
				DiscoverIPAddressJob.execute(device);
				completedJobs.add(currentJob);
				currentJob = null;
			}

			// DISCOVER QOS
			if (cmd.getJobs().contains(DeviceDiscoveryJob.DISCOVER_QOS)) {
				currentJob = DeviceDiscoveryJob.DISCOVER_QOS.getLabel();
				logger.debug("Do " + DeviceDiscoveryJob.DISCOVER_QOS + " job!");
				TypeManager mngr = new TypeManagerImpl();
				mngr.setEm(em);
				// QoS discovery needs all three subdevice types under the "QoS Device" type; if
				// any is missing, the exception below sends control to the catch.
				SubdeviceType qosSettings = mngr.findSubdeviceTypeForDeviceTypeAndSubdeviceCategory("QoS Device", "QoS Settings");
				SubdeviceType qosClassMap = mngr.findSubdeviceTypeForDeviceTypeAndSubdeviceCategory("QoS Device", "QoS Class Maps");
				SubdeviceType qosStatement = mngr.findSubdeviceTypeForDeviceTypeAndSubdeviceCategory("QoS Device", "QoS Statements");

				if (qosSettings == null || qosClassMap == null || qosStatement == null) {
					this.error = "Missing system types!!! QoS discovery must satisfy following conditions in order to work: must have device type with name"
							+ "\"QoS\" with its child subdevice types \"QoS Settings\", \"QoS Class Map\", \"QoS Statement\"";
					throw new Exception(error);
				} else {
					// Existing QoS settings subdevices are dropped first so the job's results
					// replace them rather than being added beside them.
					device.getSubdevices().removeIf(subdevice -> qosSettings.equals(subdevice.getSubdeviceType()));
					device = DiscoverQosPoliciesJob.execute(device, qosSettings, qosClassMap, qosStatement);
					completedJobs.add(currentJob);
					currentJob = null;
					logger.debug("Done");
				}

			}

			logger.info("discovery: " + (System.currentTimeMillis() - time));
			time = System.currentTimeMillis();

			// FIND AND MERGE
			Device resultDevice = DiscoveryUtil.nativeFindAndMergeWithDbDeviceByDiscoveryType(dm, em, device, DiscoveryType.FULL);

			logger.info("NATIVE find and merge if found: " + (System.currentTimeMillis() - time));
			time = System.currentTimeMillis();

			// MERGE AND/OR SAVE
			if (resultDevice == null) {
				device.setId(null);
				// persistedDevice is replaced by the merged device, which the response and cache
				// use from here on.
				persistedDevice = dm.fullMergeDevices(device, persistedDevice).getMergedDevice();
				ExporterInterfaceCache.get().updateCache(persistedDevice);
			} else {
				ExporterInterfaceCache.get().updateCache(device);
			}

			if (resultDevice != null) {
				// Collections are loaded now, while em is still open, because the finally block
				// closes it before the client reads the node.
				resultDevice.getPropertyList(); // initialize collection of property
				for (DeviceType deviceType : resultDevice.getDeviceTypes()) {
					deviceType.getProperties(); // initialize collection of property
				}
				response.setDeviceNode(DeviceNodeFactory.get(false).from(resultDevice));
				response.setVendorChanged(!Objects.equals(oldVendor, resultDevice.getVendorType()));
				response.setTypeChanged(!Objects.equals(oldDeviceTypes, resultDevice.getDeviceTypes()));
				response.setMerged(true);
				DevicesInDiscovery.instance().removeDevice(resultDevice.getId());
				response.setMessage("Discovery successfully completed. Device \"" + cmd.getDeviceName() + "\" has been merged with device \"" + resultDevice.getName() + "\".");
			} else {
				logger.info("= NATIVE merge and persist: " + (System.currentTimeMillis() - time));
				persistedDevice.getPropertyList(); // initialize collection of property
				for (DeviceType deviceType : persistedDevice.getDeviceTypes()) {
					deviceType.getProperties(); // initialize collection of property
				}
				response.setDeviceNode(DeviceNodeFactory.get(false).from(persistedDevice));
				response.setVendorChanged(!Objects.equals(oldVendor, persistedDevice.getVendorType()));
				response.setTypeChanged(!Objects.equals(oldDeviceTypes, persistedDevice.getDeviceTypes()));
				response.setMessage("Discovery has been completed on device \"" + persistedDevice.getName() + "\". ");
			}

			response.setSuccess(true);
		} catch (Exception e) {
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			// With no completed job, a message set earlier (policy or QoS) is kept; otherwise it
			// is replaced by one naming the device and the running job, e.g. "Error performing
			// device discovery jobs on "R1". Failed to discover interfaces", while the exception
			// text still goes into the details.
			if (completedJobs.isEmpty()) {
				if (this.error == null) {
					this.error = "Error performing device discovery jobs - " + e.getMessage();
				}
			} else {
				this.error = "Error performing device discovery jobs on \"" + cmd.getDeviceName() + "\". ";
				if (currentJob != null) {
					this.error += "Failed to " + currentJob;
				}
			}
			logger.error(this.error, e);

			response.setMessage(this.error);
			response.getDetails().add(e.getMessage());
			response.setSuccess(false);
			return response;
		} finally {
			// Releases the registry entry on every path after the device was registered, including
			// the no-policy return, and always closes the EntityManager.
			if (deviceToDiscover != null)
				DevicesInDiscovery.instance().removeDevice(deviceToDiscover);
			em.close();
		}
		return response;
	}

	/**
	 * Interfaces are paired by SNMP index across the stored and discovered interface lists, and
	 * only stored interfaces with useSNMP off pass their name and description to the discovered
	 * one. If either side has no interface list, the device is returned unchanged; otherwise the
	 * same instance is returned after being changed in place.
	 */
	private Device updateInterfaceSNMPNameAndDescription(Device device, Device persistedDevice) {
		if (persistedDevice.getMapSubdeviceType().get(TypeUtils.interfaceSubdeviceType) == null ||
				device.getMapSubdeviceType().get(TypeUtils.interfaceSubdeviceType) == null)
			return device;

		for (Subdevice oldSubdevice : (List<Subdevice>) (List) persistedDevice.getMapSubdeviceType().get(TypeUtils.interfaceSubdeviceType)) {
			for (Subdevice newSubdevice : (List<Subdevice>) (List) device.getMapSubdeviceType().get(TypeUtils.interfaceSubdeviceType)) {
				if (oldSubdevice.getIndex().equals(newSubdevice.getIndex())) {
					if (!oldSubdevice.isUseSNMP()) {
						newSubdevice.setName(oldSubdevice.getName());
						newSubdevice.setDescription(oldSubdevice.getDescription());
					}
				}
			}
		}

		return device;
	}



}
