/*
 * Deletes a list of subdevices together with their monitors and then queues removal of those
 * monitors' stored data. Under the MonitorPersistance lock, each subdevice that still exists gets
 * its own transaction, in which its monitors and all its descendants' monitors are disabled and
 * deleted. Meanwhile the owning device is marked in DevicesInDiscovery. The subdevice entity is
 * then deleted, and the collected monitors are passed to DataRemovalScheduler in one batch.
 */
package rs.zendenix.icmynet.nms.server.devices;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.jobs.server.bridge.discovery.utility.DevicesInDiscovery;
import rs.zendenix.icmynet.manager.device.DeviceManager;
import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.manager.device.MonitorManager;
import rs.zendenix.icmynet.manager.device.MonitorManagerImpl;
import rs.zendenix.icmynet.manager.nms.dataset.DatasetManager;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.SubdeviceDeleteCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.SubdeviceDeleteResponse;
import rs.zendenix.icmynet.nms.server.devices.job.dataremoval.DataRemovalScheduler;
import rs.zendenix.icmynet.nms.server.monitors.MonitorPersistance;
import rs.zendenix.icmynet.view.framework.server.rpc.EmCommandHandler;

public class SubdeviceDeleteHandler extends
		EmCommandHandler<SubdeviceDeleteCommand, SubdeviceDeleteResponse> {
	private static Logger logger = LogManager.getLogger(SubdeviceDeleteHandler.class);

	public Class<SubdeviceDeleteCommand> getCommandClass() {
		return SubdeviceDeleteCommand.class;
	}

	@Override
	public SubdeviceDeleteResponse handle(EntityManager em, SubdeviceDeleteCommand cmd) {
		SubdeviceDeleteResponse response = new SubdeviceDeleteResponse();
		// Holds the device currently marked in DevicesInDiscovery. Only one device is marked at a
		// time, and the finally block clears the last one.
		Long busyDevice = null;
		try {
			List<Monitor> allMonitors = new ArrayList();
			DeviceManager devMngr = new DeviceManagerImpl();
			devMngr.setEm(em);
			// Native SQL is switched on for the manager that later runs deleteEntity on each
			// subdevice.
			devMngr.setUseNativeSql(true);
			// hold the monitor persistence lock while monitors are being deleted
			synchronized (MonitorPersistance.SYNC_OBJECT) {
				for (Long id : cmd.getSubdeviceIds()) {
					// Ids that no longer resolve to a subdevice are skipped without an error.
					Subdevice subdevice = em.find(Subdevice.class, id);
					if (subdevice != null) {
						// Each subdevice uses a separate transaction. deleteEntity runs after the
						// commit, outside the transaction begun here.
						em.getTransaction().begin();
						allMonitors.addAll(deleteMonitorsAndMonitorData(em, subdevice));
						// The owning device is marked in DevicesInDiscovery while its subdevice is
						// being deleted; the previous mark is removed here and the finally block
						// removes the mark held in busyDevice.
						if (busyDevice != null) {
							DevicesInDiscovery.instance().removeDevice(busyDevice);
						}
						// The owning device may sit several levels up the parent chain;
						// getDeviceFromSubdevice returns null when no ancestor has a device.
						busyDevice = getDeviceFromSubdevice(subdevice);
						if (busyDevice != null) {
							DevicesInDiscovery.instance().addDevice(busyDevice);
						}
						em.getTransaction().commit();
						devMngr.deleteEntity(subdevice);
					}
				}
				// schedule job to delete all monitor data (asynchronously)
				DataRemovalScheduler.scheduleAllDataRemoval(allMonitors);
			}

			response.setSuccess(true);
			return response;
		} catch (Exception e) {
			logger.error("Could not delete device - " + e.getMessage(), e);
			response.setSuccess(false);
			return response;
		} finally {
			// This runs on both success and failure, so a device is never left marked after the
			// handler returns.
			if (busyDevice != null)
				DevicesInDiscovery.instance().removeDevice(busyDevice);
		}
	}

	/**
	 * Walks up through parents until one has a device. For example, a subdevice with no device
	 * whose parent belongs to device 7 returns 7.
	 */
	private Long getDeviceFromSubdevice(Subdevice subdevice) {
		if (subdevice.getDevice() != null) {
			return subdevice.getDevice().getId();
		} else if (subdevice.getParent() != null) {
			return getDeviceFromSubdevice(subdevice.getParent());
		}
		return null;
	}

	private List<Monitor> deleteMonitorsAndMonitorData(EntityManager em, Subdevice subdevice) {
		MonitorManager monMngr = new MonitorManagerImpl();
		monMngr.setEm(em);
		DatasetManager datasetMngr = new DatasetManager();
		datasetMngr.setEm(em);

		List<Monitor> subdeviceMonitors = deleteMonitorsForSubdevice(em, subdevice, monMngr);
		return subdeviceMonitors;
	}

	/**
	 * Recurses through the child subdevices. Each monitor is disabled and its state updated before
	 * deletion. Children's monitors come first in the returned list and the subdevice's own
	 * monitors are appended last, so a subdevice with m1 and a child with m2 yields [m2, m1].
	 */
	private List<Monitor> deleteMonitorsForSubdevice(EntityManager em, Subdevice subdevice,
			MonitorManager monMngr) {
		List<Monitor> allSubdeviceMonitors = new ArrayList();
		List<Monitor> subdeviceMonitors = monMngr.findAllMonitorsForSubdevice(subdevice);
		for (Monitor monitor : subdeviceMonitors) {
			monitor.setEnabled(false);
			monMngr.updateMonitorState(monitor);
			monMngr.deleteMonitor(monitor);
		}
		if (subdevice.getChildren() != null) {
			List<Subdevice> children = subdevice.getChildren();
			for (Subdevice s : children) {
				allSubdeviceMonitors.addAll(deleteMonitorsForSubdevice(em, s, monMngr));
			}
		}
		allSubdeviceMonitors.addAll(subdeviceMonitors);
		return allSubdeviceMonitors;
	}
}
