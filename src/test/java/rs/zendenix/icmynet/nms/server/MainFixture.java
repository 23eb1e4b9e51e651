/*
 * Drives the main-view tests against the local SNMP agent through one lazily built state per JVM.
 * discovery() stores the agent's SNMP policy and runs Discovery once. agent() needs that result,
 * looks up the stored device and runs a full DeviceDiscovery once, and deviceDiscovery() returns
 * what agent() cached. The cached statics are written only after their command succeeded, so a
 * failed step is retried on the next call. Each database helper goes through inEm, which opens a
 * fresh EntityManager and one transaction per call, so the entities it returns come back detached.
 */
package rs.zendenix.icmynet.nms.server;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.function.Function;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.common.address.IPAddressFactory;
import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.TypeUtils;
import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DeviceDiscoveryCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DeviceDiscoveryResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DiscoveryCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DiscoveryResponse;
import rs.zendenix.icmynet.nms.shared.DeviceDiscoveryJob;
import rs.zendenix.icmynet.nms.shared.DiscoveryJob;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;
import rs.zendenix.icmynet.view.framework.server.HostSettings;
import rs.zendenix.icmynet.view.framework.server.SignIn;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandDispatcher;

/** Shared set-up of the main-view tests: the snmpd agent at 127.0.0.1 discovered once per run, commands sent as the command service sends them. */
public final class MainFixture {

	public static final String AGENT = "127.0.0.1";

	/**
	 * Null until DeviceDiscovery has succeeded; agent() treats null as not done yet.
	 */
	private static Long agentId;
	private static DiscoveryResponse discovery;
	private static DeviceDiscoveryResponse deviceDiscovery;

	private MainFixture() { }

	public static SecureSession session() {
		return SignIn.session("nms");
	}

	/** Runs a command through the command service stand-in and checks it succeeded. */
	@SuppressWarnings("unchecked")
	public static <R extends Response> R run(Command<R> command) throws Exception {
		// Unchecked cast: the dispatcher's result is taken to be the response type the command
		// declares.
		R response = (R) CommandDispatcher.execute(command);
		assertNotNull(response, command.getClass().getSimpleName());
		assertTrue(response.isSuccess(), command.getClass().getSimpleName() + ": " + response.getMessage());
		return response;
	}

	public static String unique(String prefix) {
		// Appends System.nanoTime in base 36 so names differ between calls; for example prefix "x"
		// with a nanoTime of 1295 gives "x-zz".
		return prefix + "-" + Long.toString(System.nanoTime(), 36);
	}

	public static <T> T inEm(Function<EntityManager, T> work) {
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		try {
			em.getTransaction().begin();
			T result = work.apply(em);
			em.getTransaction().commit();
			return result;
		} finally {
			// Still active only when work or commit threw; rolling back undoes that call's changes
			// before the exception leaves.
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			em.close();
		}
	}

	/** The SNMP policy of the local agent (settings snmp.community / snmp.port), stored when missing. */
	public static synchronized void ensurePolicy() {
		// A non-numeric port setting throws NumberFormatException here, before any transaction
		// opens.
		String community = HostSettings.get("snmp.community");
		Integer port = Integer.valueOf(HostSettings.get("snmp.port").trim());
		inEm(em -> {
			List<SnmpPolicy> found = em.createQuery("select p from SnmpPolicy p where p.community = :c and p.port = :p", SnmpPolicy.class)
					.setParameter("c", community).setParameter("p", port).getResultList();
			// An existing policy with the same community and port is reused whatever its name or
			// version; the method is synchronized so two threads cannot both see none and store
			// two.
			if (found.isEmpty()) {
				SnmpPolicy policy = new SnmpPolicy();
				policy.setName("local snmpd");
				policy.setVersion(2);
				policy.setCommunity(community);
				policy.setPort(port);
				em.persist(policy);
			}
			return null;
		});
	}

	public static synchronized DiscoveryResponse discovery() throws Exception {
		// Cached per JVM; run throws on failure before the assignment, so a failed Discovery is
		// tried again next time.
		if (discovery == null) {
			ensurePolicy();
			HashMap<String, String> parameters = new HashMap<>();
			// whiteList limits Discovery to the agent's address.
			parameters.put("whiteList", AGENT);
			discovery = run(new DiscoveryCommand(session(), DiscoveryJob.DISCOVER_DEVICES, parameters));
		}
		return discovery;
	}

	/** The id of the agent's device after Discovery and a full DeviceDiscovery. */
	public static synchronized Long agent() throws Exception {
		if (agentId == null) {
			discovery();
			Long id = inEm(em -> {
				DeviceManagerImpl manager = new DeviceManagerImpl();
				manager.setEm(em);
				Device found = manager.findDeviceByAddress(IPAddressFactory.createAddress(AGENT));
				return found == null ? null : found.getId();
			});
			assertNotNull(id, "Discovery stored no device for " + AGENT);
			HashSet<DeviceDiscoveryJob> jobs = new HashSet<>(Arrays.asList(DeviceDiscoveryJob.DISCOVER_TYPES, DeviceDiscoveryJob.DISCOVER_RESOURCES,
					DeviceDiscoveryJob.DISCOVER_SUBDEVICES, DeviceDiscoveryJob.DISCOVER_SUBDEVICE_RESOURCES));
			deviceDiscovery = run(new DeviceDiscoveryCommand(session(), jobs, id, IPAddressFactory.createAddress(AGENT), "Device_" + AGENT));
			// Set last: if DeviceDiscovery fails, agentId stays null and the next call looks the
			// device up and reruns it, while the cached Discovery is not repeated.
			agentId = id;
		}
		return agentId;
	}

	public static synchronized DeviceDiscoveryResponse deviceDiscovery() throws Exception {
		// Called only for its side effect of filling deviceDiscovery.
		agent();
		return deviceDiscovery;
	}

	/** A plain network device (not on any agent) stored through the device manager, as the properties tab saves one. */
	public static Long newDevice(String name, String address) {
		return inEm(em -> {
			Device device = new Device();
			device.setName(name);
			device.setIpAddress(IPAddressFactory.createAddress(address));
			device.addDeviceType(TypeUtils.networkDeviceType);
			DeviceManagerImpl manager = new DeviceManagerImpl();
			manager.setEm(em);
			return manager.saveDeviceWithProperties(device, null).getId();
		});
	}

	/**
	 * Does nothing when the device is already gone, so finally blocks can call it for every id
	 * they created.
	 */
	public static void removeDevice(Long id) {
		inEm(em -> {
			Device device = em.find(Device.class, id);
			if (device != null) {
				em.remove(device);
			}
			return null;
		});
	}

	public static Device device(Long id) {
		// The entity comes back detached, since inEm closes its EntityManager.
		return inEm(em -> em.find(Device.class, id));
	}
}
