/*
 * Deletes a monitor type or a subdevice type together with the records that depend on it, on an
 * EntityManager created here and closed in finally. For a monitor type it removes the type's
 * alarms, then deletes each matching monitor's events and the monitor itself, and finally the
 * type. For a subdevice type it removes each subdevice of that type, then the type. All these
 * steps share one transaction, so they are committed together or rolled back together. A failure
 * yields success false with the exception's message.
 */
package rs.zendenix.icmynet.nms.server.settings;

import java.util.List;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.ModuleUtils;
import rs.zendenix.icmynet.manager.device.DeviceManager;
import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.manager.device.MonitorManager;
import rs.zendenix.icmynet.manager.device.MonitorManagerImpl;
import rs.zendenix.icmynet.manager.device.TypeManager;
import rs.zendenix.icmynet.manager.device.TypeManagerImpl;
import rs.zendenix.icmynet.manager.event.EventManager;
import rs.zendenix.icmynet.manager.event.EventManagerImpl;
import rs.zendenix.icmynet.manager.nms.NmsAlarmManager;
import rs.zendenix.icmynet.manager.nms.NmsAlarmManagerImpl;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.login.module.ModuleIdentificator;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.model.nms.NmsAlarm;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ForceDeleteTypeCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ForceDeleteTypeResponse;
import rs.zendenix.icmynet.nms.server.monitors.alarms.AlarmUtils;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureMethod;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class ForceDeleteTypeHandler implements CommandHandler<ForceDeleteTypeCommand, ForceDeleteTypeResponse> {

    private static Logger logger = LogManager.getLogger(ForceDeleteTypeHandler.class);

    @Override
    public Class<ForceDeleteTypeCommand> getCommandClass() {
        return ForceDeleteTypeCommand.class;
    }

    @Override
    @SecureMethod(SecurityLevel.WRITE)
    public ForceDeleteTypeResponse handle(ForceDeleteTypeCommand command) {
        // Looked up from ModuleUtils' map under the key nms and used only in the monitor branch,
        // to scope event deletion to this module.
        ModuleIdentificator moduleIdentificator = ModuleUtils.moduleMap.get("nms");
        ForceDeleteTypeResponse response = new ForceDeleteTypeResponse();
        // Success starts as true, so a command with neither type set returns success without
        // touching the database.
        response.setSuccess(true);

        EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();

        TypeManager typeManager = new TypeManagerImpl();
        NmsAlarmManager nmsAlarmManager = new NmsAlarmManagerImpl();
        EventManager eventManager = new EventManagerImpl();

        // All three managers share the one EntityManager, so their changes fall inside the
        // transaction begun in either branch.
        typeManager.setEm(em);
        nmsAlarmManager.setEm(em);
        eventManager.setEm(em);

        try {
            if (command.getMonitorType() != null) {
                MonitorManager mm = new MonitorManagerImpl();
                mm.setEm(em);

                // The transaction begins before the alarm query, so alarm removal, event deletion,
                // monitor removal and type deletion commit or roll back as one unit.
                em.getTransaction().begin();
                List<NmsAlarm> alarms = nmsAlarmManager.getAllAlarmsForMonitorType(command.getMonitorType());
                for (NmsAlarm alarm : alarms) {
                    nmsAlarmManager.removeAlarm(alarm.getId());
                }

                // Dependents are removed before the type is deleted, so the type is removed only
                // after every monitor that refers to it.
                List<Monitor> monitors = mm.findMonitorForMonitorType(command.getMonitorType());
                for (Monitor monitor : monitors) {
                    // A monitor's events are addressed by the same description string used as its
                    // alarm source, so this must match how those events were recorded.
                    String monitorDescriptor = AlarmUtils.getAlarmSourceDescriptionForMonitor(monitor);
                    eventManager.deleteEvents(monitorDescriptor, moduleIdentificator);

                    em.remove(monitor);
                }

                typeManager.deleteEntity(command.getMonitorType());
                em.getTransaction().commit();
            } else if (command.getSubdeviceType() != null) {
                DeviceManager dm = new DeviceManagerImpl();
                dm.setEm(em);

                em.getTransaction().begin();
                List<Subdevice> subdevices = dm.findSubdevicesForSubdeviceType(command.getSubdeviceType());
                for (Subdevice subdevice : subdevices) {
                    em.remove(subdevice);
                }

                typeManager.deleteEntity(command.getSubdeviceType());
                em.getTransaction().commit();
            }
        } catch (Exception ex) {
            // Rollback runs only when a transaction is open; an exception thrown before begin or
            // during a failed commit may leave none to undo.
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }

            response.setSuccess(false);
            response.setErrMessage(ex.getMessage());
            logger.error("Greska", ex);
        } finally {
            // The EntityManager was created by this method, so it is closed here on every path.
            em.close();
        }

        return  response;
    }

}
