package rs.zendenix.icmynet.nms.server;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.function.Consumer;

import javax.persistence.EntityManager;

import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.TriggerBuilder;
import org.quartz.impl.JobExecutionContextImpl;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.spi.OperableTrigger;
import org.quartz.spi.TriggerFiredBundle;

import rs.zendenix.icmynet.common.address.IPAddressFactory;
import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.model.core.policy.SnmpPolicy;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.model.typology.MonitorTypeType;
import rs.zendenix.icmynet.model.typology.ResourceType;
import rs.zendenix.icmynet.model.typology.ValueType;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ManageTypesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ManageTypesResponse;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;
import rs.zendenix.icmynet.view.framework.server.SignIn;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandDispatcher;

/** Shared helpers of the settings and background-job tests: commands through the dispatcher, test data, job contexts. */
public final class SettingsFixture {

	private SettingsFixture() { }

	public static SecureSession session() {
		return SignIn.session("nms");
	}

	@SuppressWarnings("unchecked")
	public static <R extends Response> R run(Command<R> command) throws Exception {
		return (R) CommandDispatcher.execute(command);
	}

	public static String uniq(String prefix) {
		return prefix + "-" + Long.toString(System.nanoTime(), 36);
	}

	public static EntityManager em() {
		EntityManagerProvider.empInstance.clearCache();
		return EntityManagerProvider.empInstance.getEmf().createEntityManager();
	}

	/** Runs work in one transaction of a fresh EntityManager. */
	public static void tx(Consumer<EntityManager> work) {
		EntityManager em = em();
		try {
			em.getTransaction().begin();
			work.accept(em);
			em.getTransaction().commit();
		} finally {
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			em.close();
		}
	}

	public interface SqlWork<T> {
		T run(java.sql.Connection connection) throws Exception;
	}

	/** Runs plain SQL on a connection of its own, in autocommit mode (as the jobs do). */
	public static <T> T sql(SqlWork<T> work) throws Exception {
		EntityManager em = em();
		java.sql.Connection connection = em.unwrap(java.sql.Connection.class);
		try {
			connection.setAutoCommit(true);
			return work.run(connection);
		} finally {
			connection.close();
			em.close();
		}
	}

	public static <T> T find(Class<T> type, Object id) {
		EntityManager em = em();
		try {
			return em.find(type, id);
		} finally {
			em.close();
		}
	}

	/** Removes an entity by id if it still exists; failures are ignored (clean-up only). */
	public static void remove(Class<?> type, Object id) {
		if (id == null) {
			return;
		}
		try {
			tx(em -> {
				Object found = em.find(type, id);
				if (found != null) {
					em.remove(found);
				}
			});
		} catch (RuntimeException e) {
			// clean-up only
		}
	}

	public static ManageTypesResponse manage(ManageTypesCommand.COMMAND_TYPE type, DeviceType dt, MonitorType mt) throws Exception {
		ManageTypesCommand command = new ManageTypesCommand(session());
		command.setCommandType(type);
		command.setDeviceType(dt);
		command.setMonitorType(mt);
		return run(command);
	}

	/** A new device type under no parent, stored through ManageTypes STORE. */
	public static DeviceType storeDeviceType(String name) throws Exception {
		DeviceType dt = new DeviceType();
		dt.setName(name);
		dt.setDescription("test device type");
		ManageTypesResponse response = manage(ManageTypesCommand.COMMAND_TYPE.STORE, dt, null);
		if (!response.isSuccess() || response.getDeviceType() == null) {
			throw new IllegalStateException("device type not stored: " + response.getErrMessage());
		}
		return response.getDeviceType();
	}

	/** An unsaved enabled 30-second SNMP monitor type of dt with one resource sysServices (1.3.6.1.2.1.1.7, Int32). */
	public static MonitorType snmpMonitorType(DeviceType dt, String name) {
		MonitorType mt = new MonitorType();
		mt.setName(name);
		mt.setDescription("test monitor type");
		mt.setType(MonitorTypeType.SNMP);
		mt.setEnabled(true);
		mt.setCharted(true);
		mt.setPeriod(30);
		mt.setTimeout(5);
		mt.setOrdering(1);
		mt.setIndSystem(false);
		mt.setDeviceType(dt);
		ResourceType rt = new ResourceType();
		rt.setName("services");
		rt.setOidPrefix("1.3.6.1.2.1.1.7");
		rt.setValueType(find(ValueType.class, ValueType.INT32));
		rt.setOrdering(1);
		rt.setHidden(false);
		rt.setMonitorType(mt);
		return mt;
	}

	/** A network device at 127.0.0.1 (the snmpd agent) with a primary SNMP policy, of the given type. */
	public static Device snmpDevice(String name, DeviceType type) {
		return snmpDevice(name, type, "127.0.0.1");
	}

	/** A network device at the address (no agent answers but on 127.0.0.1) with a primary SNMP policy, of the given type. */
	public static Device snmpDevice(String name, DeviceType type, String address) {
		Device device = new Device();
		tx(em -> {
			SnmpPolicy policy = new SnmpPolicy();
			policy.setName(name);
			policy.setVersion(2);
			policy.setCommunity("public");
			policy.setPort(Integer.valueOf(rs.zendenix.icmynet.view.framework.server.HostSettings.get("snmp.port")));
			policy.setTimeout(1500);
			policy.setRetries(1);
			em.persist(policy);
			device.setName(name);
			device.setIpAddress(IPAddressFactory.createAddress(address));
			device.setDateCreated(new Date());
			device.setPrimaryPolicy(policy);
			device.getSnmpPolicyList().add(policy);
			device.getDeviceTypes().add(em.find(DeviceType.class, type.getId()));
			em.persist(device);
		});
		return device;
	}

	/** Deletes a device (its monitors go with it), its SNMP policy, and then the given device type. */
	public static void deleteDevice(Device device) {
		if (device == null || device.getId() == null) {
			return;
		}
		Long policyId = device.getPrimaryPolicy() == null ? null : device.getPrimaryPolicy().getId();
		remove(Device.class, device.getId());
		remove(SnmpPolicy.class, policyId);
	}

	/** The last whole half-minute, as MonitorScheduler hands it to the monitoring job. */
	public static Date halfMinute() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.SECOND, cal.get(Calendar.SECOND) < 30 ? 0 : 30);
		return cal.getTime();
	}

	private static Scheduler scheduler;

	/** A JobExecutionContext of a real in-memory (unstarted) Quartz scheduler, with the given values put into it. */
	public static synchronized JobExecutionContext context(Job job, Date fireTime, Map<String, Object> values) throws Exception {
		if (scheduler == null) {
			Properties properties = new Properties();
			properties.setProperty(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME, "SettingsFixture");
			properties.setProperty(StdSchedulerFactory.PROP_SCHED_SKIP_UPDATE_CHECK, "true");
			properties.setProperty("org.quartz.threadPool.threadCount", "1");
			properties.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
			scheduler = new StdSchedulerFactory(properties).getScheduler();
		}
		JobDetail detail = JobBuilder.newJob(job.getClass()).withIdentity(uniq("job")).build();
		OperableTrigger trigger = (OperableTrigger) TriggerBuilder.newTrigger().forJob(detail).startAt(fireTime).build();
		TriggerFiredBundle bundle = new TriggerFiredBundle(detail, trigger, null, false, fireTime, fireTime, null, null);
		JobExecutionContextImpl context = new JobExecutionContextImpl(scheduler, bundle, job);
		if (values != null) {
			values.forEach(context::put);
		}
		return context;
	}
}
