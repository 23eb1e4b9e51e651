/*
 * Deletes an alarm and closes the active events recorded under its name. Both steps run through
 * managers that share one entity manager inside a single transaction, so a failure in either step
 * commits neither. The finally block rolls back a transaction still active after an exception and
 * always closes the entity manager.
 */
package rs.zendenix.icmynet.nms.server.settings.alarms;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.event.EventManager;
import rs.zendenix.icmynet.manager.event.EventManagerImpl;
import rs.zendenix.icmynet.manager.nms.NmsAlarmManager;
import rs.zendenix.icmynet.manager.nms.NmsAlarmManagerImpl;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.model.nms.NmsAlarm;
import rs.zendenix.icmynet.nms.client.settings.commands.alarms.NmsAlarmRemoveCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.alarms.NmsAlarmRemoveResponse;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureMethod;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class NmsAlarmRemoveHandler implements CommandHandler<NmsAlarmRemoveCommand, NmsAlarmRemoveResponse> {
    private static Logger logger = LogManager.getLogger(NmsAlarmRemoveHandler.class);

    public Class<NmsAlarmRemoveCommand> getCommandClass() {
        return NmsAlarmRemoveCommand.class;
    }

    @Override
    @SecureMethod(SecurityLevel.WRITE)
    public NmsAlarmRemoveResponse handle(NmsAlarmRemoveCommand command) {
        EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
        
        NmsAlarmRemoveResponse response = new NmsAlarmRemoveResponse();

        try {
            NmsAlarm nmsAlarm = command.getAlarm();

            // A null alarm is not an error: nothing is touched, and the response reports success
            // without a removed id.
            if (nmsAlarm != null) {
                NmsAlarmManager nmsAlarmMngr = new NmsAlarmManagerImpl();
                nmsAlarmMngr.setEm(em);
                
                EventManager eventMngr = new EventManagerImpl();
                eventMngr.setEm(em);

                em.getTransaction().begin();

                // Removal goes by the alarm's id, while the event closing below goes by its name;
                // both are read from the alarm the command carries.
                nmsAlarmMngr.removeAlarm(nmsAlarm.getId());

                //also close any events for this alarm
                nmsAlarmMngr.closeAllActiveEventsForAlarmName(nmsAlarm.getName(), eventMngr);

                em.getTransaction().commit();

                // The id sent back comes from the command and is set only after the commit
                // succeeded.
                response.setRemovedId(nmsAlarm.getId());
            }

            response.setSuccess(true);
        }
        catch (Exception e) {
        	logger.error(e.getMessage(), e);
            response.setSuccess(false);
        }
        finally {
            // The transaction is still active only when an exception struck between begin and
            // commit; rolling back keeps both the removal and the event closing from being
            // written.
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }

        return response;
    }
}
