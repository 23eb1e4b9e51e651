package rs.zendenix.icmynet.nms.server.devices;

import java.util.ArrayList;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.device.MonitorManager;
import rs.zendenix.icmynet.manager.device.MonitorManagerImpl;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors.GetMonitorGroupsForMonitorCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors.GetMonitorGroupsForMonitorResponse;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

/**
 * Returns the monitor groups of one monitor, looked up by id.
 */
public class GetMonitorGroupsForMonitorHandler implements CommandHandler<GetMonitorGroupsForMonitorCommand, GetMonitorGroupsForMonitorResponse> {

    public Class<GetMonitorGroupsForMonitorCommand> getCommandClass() {
        return GetMonitorGroupsForMonitorCommand.class;
    }

    @Override
    public GetMonitorGroupsForMonitorResponse handle(GetMonitorGroupsForMonitorCommand command) {
        GetMonitorGroupsForMonitorResponse response = new GetMonitorGroupsForMonitorResponse();
        response.setSuccess(false);
        EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
        long monitorId = command.getMonitorId();
        try {
            MonitorManager monitorManager = new MonitorManagerImpl();
            monitorManager.setEm(em);
            Monitor monitor = (Monitor) monitorManager.findEntity(Monitor.class, monitorId);
            // The groups are copied into a list while the entity manager is still open. A monitor
            // id that is not found throws here and leaves success false.
            response.setMonitorGroups(new ArrayList<>(monitor.getMonitorGroups()));
            response.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            em.close();
        }
        return response;
    }
}
