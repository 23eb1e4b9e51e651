package rs.zendenix.icmynet.nms.server.devices.job.dataremoval;

import java.util.List;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;

import rs.zendenix.icmynet.jobs.server.utility.ConnectionJob;
import rs.zendenix.icmynet.manager.nms.dataset.DeleteDatasetHelper;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Monitor;

public class DataSetRemovalJob extends ConnectionJob {
	public final static String JOB_NAME = "DataSetRemovalJob";

	public final static String INPUT_DATA = "DataSetRemovalJob_Input_Params";

	private final Logger logger = LogManager.getLogger(DataSetRemovalJob.class);

	/**
	 * Carried in the job data map. The device field is never read by executeJob.
	 */
	public static final class JobInputData {
		private List<Monitor> allMonitors;
		private Device device;

		public List<Monitor> getAllMonitors() {
			return allMonitors;
		}

		public void setAllMonitors(List<Monitor> allMonitors) {
			this.allMonitors = allMonitors;
		}

		public Device getDevice() {
			return device;
		}

		public void setDevice(Device device) {
			this.device = device;
		}
	}

	/**
	 * Datasets for all monitors are removed in one transaction on the inherited em. Any failure
	 * rolls back the whole batch.
	 */
	public void executeJob(JobExecutionContext context) {
		JobDataMap data = context.getMergedJobDataMap();
		JobInputData inputData = (JobInputData) data.get(INPUT_DATA);

		// Assumes INPUT_DATA is present. Triggers from scheduleAllDataRemoval always set it.
		List<Monitor> allMonitors = inputData.getAllMonitors();

		logger.info("Dataset removal Job started.");

		try {

			em.getTransaction().begin();

			deleteDataSetsForMonitors(em, allMonitors);

			logger.info("DataSet removal Job has completed successfully.");
		} catch (Exception e) {
			logger.error("Error while dataset removal.", e);
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			return;
		} finally {
			// The commit happens here only after normal completion. After a rollback the
			// transaction is inactive, so this is skipped.
			if (em.getTransaction().isActive()) {
				em.getTransaction().commit();
			}

		}
	}

	private void deleteDataSetsForMonitors(EntityManager em, List<Monitor> monitorsToDelete) {
		logger.info("Deleting datasets");
		for (Monitor monitor : monitorsToDelete) {
			DeleteDatasetHelper helper = new DeleteDatasetHelper(em, monitor);
			helper.deleteResourceDatasets();
		}
	}
}
