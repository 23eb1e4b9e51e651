package rs.zendenix.icmynet.nms.server.devices.job.dataremoval;

import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;

import rs.zendenix.icmynet.manager.nms.dataset.DeleteDatasetHelper;
import rs.zendenix.icmynet.model.device.Monitor;

/**
 * Wraps one in-memory Quartz scheduler (RAMJobStore, 4 threads), so stored jobs and pending
 * triggers do not survive a restart.
 */
public class DataRemovalScheduler {
	public static final String DATA_REMOVAL_GROUP = "DataRemovalScheduler Group";

	private static Logger logger = LogManager.getLogger(DataRemovalScheduler.class);

	private Scheduler scheduler;

	// Singleton

	private static class Loader {
		/**
		 * The holder class delays construction until the first get(). JVM class initialisation
		 * runs it once and thread-safely.
		 */
		static DataRemovalScheduler INSTANCE = new DataRemovalScheduler();
	}

	public static DataRemovalScheduler get() throws Exception {
		return Loader.INSTANCE;
	}

	/**
	 * A constructor failure is kept here instead of thrown, so loading the class never fails.
	 * scheduler() rethrows it on every call.
	 */
	private SchedulerException constructorException = null;

	private DataRemovalScheduler() {
		try {
			Properties properties = new Properties();
			properties.setProperty("org.quartz.scheduler.instanceName", this.getClass()
					.getSimpleName());
			properties.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
			properties.setProperty("org.quartz.threadPool.threadCount", "4");
			properties.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
			StdSchedulerFactory factory = new StdSchedulerFactory(properties);
			scheduler = factory.getScheduler();
			scheduler.start();
		} catch (SchedulerException e) {
			constructorException = e;
		}
	}

	public Scheduler scheduler() throws SchedulerException {
		if (constructorException != null)
			throw constructorException;

		return scheduler;
	}

	public void shutdown() throws SchedulerException {
		scheduler.shutdown();
		// After shutdown, scheduler() returns null, so later scheduling attempts fail and are only
		// logged.
		scheduler = null;
	}

	// Data removal

	/**
	 * Launches the dataset delete job.
	 * 
	 * @param monitorsToDelete
	 */
	public static void scheduleAllDataRemoval(List<Monitor> monitorsToDelete) {
		// Exceptions are logged and not rethrown, so callers cannot tell whether the job was
		// started.
		try {
			JobKey jobKey = JobKey.jobKey(DataSetRemovalJob.JOB_NAME, DATA_REMOVAL_GROUP);
			persistJobIfNeeded(jobKey);

			DataSetRemovalJob.JobInputData deleteExporterTrafficJobData = new DataSetRemovalJob.JobInputData();
			deleteExporterTrafficJobData.setAllMonitors(monitorsToDelete);

			triggerJob(deleteExporterTrafficJobData, jobKey);
		} catch (Exception e) {
			logger.error("Failed to start " + DeleteDatasetHelper.class.getSimpleName() + " job.", e);
		}
	}

	// Private

	private static void persistJobIfNeeded(JobKey jobKey) throws SchedulerException, Exception {
		boolean alreadyPersisted = DataRemovalScheduler.get().scheduler().checkExists(jobKey);
		if (!alreadyPersisted) {
			// Quartz only accepts a job added without a trigger if it is durable. It is stored
			// once under a fixed key, and each call just fires it again.
			JobDetail cleaner = JobBuilder.newJob(DataSetRemovalJob.class).withIdentity(jobKey)
					.storeDurably().build();

			get().scheduler().addJob(cleaner, false);
		}
	}

	private static void triggerJob(DataSetRemovalJob.JobInputData inputData, JobKey jobKey)
			throws SchedulerException, Exception {
		// The input travels in the trigger's own data map, so concurrent firings each see their
		// own monitor list.
		JobDataMap jobDataMap = new JobDataMap();
		jobDataMap.put(DataSetRemovalJob.INPUT_DATA, inputData);

		get().scheduler().triggerJob(jobKey, jobDataMap);
	}
}
