package rs.zendenix.icmynet.nms.server.devices;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.device.MonitorManager;
import rs.zendenix.icmynet.manager.device.MonitorManagerImpl;
import rs.zendenix.icmynet.manager.event.EventManager;
import rs.zendenix.icmynet.manager.event.EventManagerImpl;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.SetMonitorCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.SetMonitorResponse;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureMethod;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class SetMonitorHandler implements CommandHandler<SetMonitorCommand, SetMonitorResponse> {

    public Class<SetMonitorCommand> getCommandClass() {
        return SetMonitorCommand.class;
    }

    @Override
    @SecureMethod(SecurityLevel.WRITE)
    public SetMonitorResponse handle(SetMonitorCommand command) {
        SetMonitorResponse response = new SetMonitorResponse();
        response.setSuccess(false);

        EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
        try {
            MonitorManager monitorManager = new MonitorManagerImpl();
            monitorManager.setEm(em);

            EventManager eventManager = new EventManagerImpl();
            eventManager.setEm(em);

            em.getTransaction().begin();
            Monitor monitor = monitorManager.updateMonitorState(command.getMonitor());
            em.getTransaction().commit();
            response.setMonitor((Monitor) JpaUtils.removeProxiesFor(monitor));
            response.setSuccess(true);

        } catch (Exception e) {

            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }

            response.setMessage(e.getLocalizedMessage()
                    + (e.getCause() != null ? ": " + e.getCause() : ""));

        } finally {
            em.close();
        }

        return response;
    }
}
