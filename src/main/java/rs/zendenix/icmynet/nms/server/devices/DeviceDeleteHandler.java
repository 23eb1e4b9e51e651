/*
 * Deletes one device inside the supplied entity manager. A missing device counts as success, and
 * an exporter-type device is refused, which gives a failed response. Otherwise, while holding
 * MonitorPersistance.SYNC_OBJECT, it disables and deletes the monitors of the device and of all
 * nested subdevices. It then commits, marks the device id in DevicesInDiscovery, deletes the
 * device entity and schedules data removal for every collected monitor. The mark is removed in
 * finally whatever the outcome.
 */
package rs.zendenix.icmynet.nms.server.devices;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.jobs.server.bridge.discovery.utility.DevicesInDiscovery;
import rs.zendenix.icmynet.manager.device.DeviceManager;
import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.manager.device.MonitorManager;
import rs.zendenix.icmynet.manager.device.MonitorManagerImpl;
import rs.zendenix.icmynet.manager.nms.dataset.DatasetManager;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DeviceDeleteCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DeviceDeleteResponse;
import rs.zendenix.icmynet.nms.server.devices.job.dataremoval.DataRemovalScheduler;
import rs.zendenix.icmynet.nms.server.monitors.MonitorPersistance;
import rs.zendenix.icmynet.view.framework.server.rpc.EmCommandHandler;

public class DeviceDeleteHandler extends EmCommandHandler<DeviceDeleteCommand, DeviceDeleteResponse> {

	private static Logger logger = LogManager.getLogger(DeviceDeleteHandler.class);

	public Class<DeviceDeleteCommand> getCommandClass() {
		return DeviceDeleteCommand.class;
	}

	@Override
	public DeviceDeleteResponse handle(EntityManager em, DeviceDeleteCommand cmd) {

		DeviceDeleteResponse response = new DeviceDeleteResponse();
		Long deviceId = cmd.getDeviceId();
		// A null id throws here, before the try, so it leaves the handler instead of giving a
		// failed response.
		Objects.requireNonNull(deviceId, "Device Id must not be null");

		try {
			DeviceManager devMngr = new DeviceManagerImpl();

			devMngr.setEm(em);
			devMngr.setUseNativeSql(true);

			logger.info("Delete device with ID " + deviceId);

			em.getTransaction().begin();

			Device device = em.find(Device.class, deviceId);

			if (device == null) {
				logger.debug("Can not find device with id " + deviceId);
				em.getTransaction().commit();
				response.setSuccess(true);
			} else if (device.isDeviceTypeExporter()) {
				// Thrown inside the try, so the catch below turns it into a response with success
				// false.
				throw new IllegalArgumentException("Can not delete device \"" + device.getName() + "\" of netflow exporter device type.");
			} else {
				// synchronized with MonitorPersistance while the device monitors are collected and deleted
				synchronized (MonitorPersistance.SYNC_OBJECT) {
					List<Monitor> allMonitors = deleteMonitorsForDevice(em, device);

					// mark device as under deletion
					em.getTransaction().commit();
					// The id is marked only after the monitor deletions are committed, and before
					// the device entity itself is deleted.
					DevicesInDiscovery.instance().addDevice(deviceId);

					devMngr.deleteEntity(device);
					// Gets the device's own monitors plus those from every subdevice level, all
					// already deleted.
					DataRemovalScheduler.scheduleAllDataRemoval(allMonitors);
				}
				response.setSuccess(true);
			}
		} catch (Exception e) {
			logger.error("Could not delete device - " + e.getMessage(), e);
			// Rolls back only when the failure happened before the commit left a transaction open.
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			response.setSuccess(false);
		} finally {
			// always remove the deletion mark, also if an exception is thrown
			DevicesInDiscovery.instance().removeDevice(deviceId);
		}
		return response;
	}

	/**
	 * Subdevice monitors are deleted first, through the recursion, then the device's own. The
	 * returned list holds both groups so their data can be scheduled for removal.
	 */
	private List<Monitor> deleteMonitorsForDevice(EntityManager em, Device device) {
		MonitorManager monMngr = new MonitorManagerImpl();
		monMngr.setEm(em);

		DatasetManager datasetMngr = new DatasetManager();
		datasetMngr.setEm(em);

		List<Monitor> allMonitors = new ArrayList<Monitor>();
		List<Monitor> deviceMonitors, subdevicesMonitors;

		// collect device monitors and delete monitors which belong to subdevices
		deviceMonitors = monMngr.findAllMonitorsForDevice(device);
		subdevicesMonitors = deleteMonitorsForSubdevices(em, device.getSubdevices(), monMngr);
		allMonitors.addAll(deviceMonitors);
		allMonitors.addAll(subdevicesMonitors);

		logger.info("Deleting device monitors");
		for (Monitor monitor : deviceMonitors) {
			// Each monitor is disabled and its state saved before it is deleted.
			monitor.setEnabled(false);
			monMngr.updateMonitorState(monitor);
			monMngr.deleteMonitor(monitor);
		}

		return allMonitors;
	}

	/**
	 * Null entries are skipped, and recursion stops where a subdevice has no child list. Each
	 * subdevice's monitors are deleted before its children's, but the children's monitors are
	 * added to the result first.
	 */
	private List<Monitor> deleteMonitorsForSubdevices(EntityManager em, List<Subdevice> subdevices, MonitorManager monMngr) {
		List<Monitor> subdevicesMonitors = new ArrayList<Monitor>();
		for (Subdevice s : subdevices) {
			if (s == null)
				continue;
			List<Monitor> subdeviceMonitors = monMngr.findAllMonitorsForSubdevice(s);
			logger.info("Deleting subdevices monitors");

			for (Monitor monitor : subdeviceMonitors) {
				monitor.setEnabled(false);
				monMngr.updateMonitorState(monitor);
				monMngr.deleteMonitor(monitor);
			}
			if (s.getChildren() != null)
				subdevicesMonitors.addAll(deleteMonitorsForSubdevices(em, s.getChildren(), monMngr));
			subdevicesMonitors.addAll(subdeviceMonitors);
		}
		return subdevicesMonitors;
	}
}
