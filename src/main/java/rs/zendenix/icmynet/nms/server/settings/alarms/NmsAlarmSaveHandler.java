/*
 * Persists an alarm carried by the command and lets the alarm manager terminate related events in
 * the same transaction, through an event manager bound to the same entity manager. After the
 * commit, the stored alarm returned by the manager is stripped of proxies and placed in the
 * response. The finally block rolls back on failure and always closes the entity manager.
 */
package rs.zendenix.icmynet.nms.server.settings.alarms;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.event.EventManager;
import rs.zendenix.icmynet.manager.event.EventManagerImpl;
import rs.zendenix.icmynet.manager.nms.NmsAlarmManager;
import rs.zendenix.icmynet.manager.nms.NmsAlarmManagerImpl;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.model.nms.NmsAlarm;
import rs.zendenix.icmynet.nms.client.settings.commands.alarms.NmsAlarmSaveCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.alarms.NmsAlarmSaveResponse;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureMethod;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class NmsAlarmSaveHandler implements CommandHandler<NmsAlarmSaveCommand, NmsAlarmSaveResponse> {
    private static Logger logger = LogManager.getLogger(NmsAlarmSaveHandler.class);

    public Class<NmsAlarmSaveCommand> getCommandClass() {
        return NmsAlarmSaveCommand.class;
    }

    @Override
    @SecureMethod(SecurityLevel.WRITE)
    public NmsAlarmSaveResponse handle(NmsAlarmSaveCommand command) {
        EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
        NmsAlarmSaveResponse response = new NmsAlarmSaveResponse();

        try {
            NmsAlarm nmsAlarm = command.getAlarm();

            // A null alarm skips all work yet still yields success, with no saved alarm in the
            // response.
            if (nmsAlarm != null) {
                NmsAlarmManager mngr = new NmsAlarmManagerImpl();
                mngr.setEm(em);

                EventManager eventManager = new EventManagerImpl();
                eventManager.setEm(em);

                em.getTransaction().begin();
                // The manager decides which events are terminated; both writes share this
                // transaction, so they commit together or not at all.
                NmsAlarm saved = mngr.persistAlarmAndOptionallyTerminateEvents(nmsAlarm, eventManager);
                em.getTransaction().commit();

                //strip JPA proxies before returning the saved alarm
                response.setSavedAlarm(JpaUtils.removeProxiesFor(saved));
            }

            response.setSuccess(true);
        }
        catch (Exception e) {
            response.setSuccess(false);
            logger.error(e.getMessage(), e);
        }
        finally {
            // The transaction is still active only after an exception between begin and commit;
            // rolling it back discards the alarm write and any event termination.
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }

        return response;
    }
}
