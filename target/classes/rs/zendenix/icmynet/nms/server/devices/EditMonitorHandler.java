package rs.zendenix.icmynet.nms.server.devices;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.device.MonitorGroupManager;
import rs.zendenix.icmynet.manager.device.MonitorManager;
import rs.zendenix.icmynet.manager.device.MonitorManagerImpl;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.MonitorGroup;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors.EditMonitorCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors.EditMonitorResponse;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureMethod;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

/**
 * Updates a monitor and links it only to monitor groups that already exist. uncreatedGroupNames is
 * rebuilt on every call and read later in that same call.
 */
public class EditMonitorHandler implements CommandHandler<EditMonitorCommand, EditMonitorResponse> {

    private ArrayList<String> uncreatedGroupNames;

    public Class<EditMonitorCommand> getCommandClass() {
        return EditMonitorCommand.class;
    }

    @Override
    @SecureMethod(SecurityLevel.WRITE)
    public EditMonitorResponse handle(EditMonitorCommand command) {
        EditMonitorResponse response = new EditMonitorResponse();
        response.setSuccess(false);
        EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
        Monitor monitor = command.getMonitor();
        try {
            MonitorManager monitorManager = new MonitorManagerImpl();
            MonitorGroupManager monitorGroupManager = new MonitorGroupManager();
            monitorManager.setEm(em);
            monitorGroupManager.setEm(em);
            em.getTransaction().begin();
            // Groups are looked up by name inside the transaction, so the monitor points at stored
            // instances. Names with no stored group are dropped, not created.
            monitor.setMonitorGroups(getManagedMonitorGroupsForMonitor(monitor, monitorGroupManager));
            monitor = monitorManager.updateMonitor(monitor);
            em.getTransaction().commit();
            // This is an empty string when every group exists.
            response.setMessage(getUncreatedMonitorGroups());
            // Proxies are stripped before the monitor is sent back to the client.
            response.setMonitor((Monitor) JpaUtils.removeProxiesFor(monitor));
            response.setSuccess(true);
        } catch (Exception e) {
            // The commit may already have run or failed, so rollback happens only while the
            // transaction is still active.
            if (em.getTransaction().isActive())
                em.getTransaction().rollback();
            response.setMessage(e.getLocalizedMessage() + (e.getCause() != null ? ": " + e.getCause() : ""));
            return response;
        } finally {
            em.close();
        }
        return response;
    }

    // replaces the monitor's groups with the stored ones of the same name, remembering names that don't exist
    private Set<MonitorGroup> getManagedMonitorGroupsForMonitor(Monitor monitor, MonitorGroupManager monitorGroupManager) {
        uncreatedGroupNames = new ArrayList<>();
        Set<MonitorGroup> monitorGroups = monitor.getMonitorGroups();
        Set<MonitorGroup> managedMonitorGroups = new HashSet<>();
        // The monitor's group set must not be null.
        for (MonitorGroup group : monitorGroups) {
            Optional<MonitorGroup> managedGroup = monitorGroupManager.findMonitorGroupByName(group.getName());
            if (managedGroup.isPresent()) {
                managedMonitorGroups.add(managedGroup.get());
            } else {
                uncreatedGroupNames.add(group.getName());
            }
        }
        return managedMonitorGroups;
    }

    /**
     * For names [a, b, c] this gives "The following groups : a, b and c do not exist, ...".
     * Positions come from indexOf, so the first occurrence of a name decides its separator. With
     * no names the result is "".
     */
    private String getUncreatedMonitorGroups() {
        StringBuilder stringBuilder = new StringBuilder();
        if (!uncreatedGroupNames.isEmpty()) {
            if (uncreatedGroupNames.size() == 1) {
                stringBuilder.append("The following group : ");
            } else {
                stringBuilder.append("The following groups : ");
            }
            for (String name : uncreatedGroupNames) {
                stringBuilder.append(name);
                if (uncreatedGroupNames.indexOf(name) == uncreatedGroupNames.size() - 2) {
                    stringBuilder.append(" and ");
                }
                if (uncreatedGroupNames.indexOf(name) < uncreatedGroupNames.size() - 2) {
                    stringBuilder.append(", ");
                }
            }
            stringBuilder.append(" do not exist, and will not be assigned to this monitor.");
        }
        return stringBuilder.toString();
    }

}
