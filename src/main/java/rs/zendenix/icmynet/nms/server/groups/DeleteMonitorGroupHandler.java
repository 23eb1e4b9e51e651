/*
 * Deletes one monitor group in its own transaction on the request's entity manager. The outcome is
 * reported only as a success flag, with no error text on failure.
 */
package rs.zendenix.icmynet.nms.server.groups;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.device.MonitorGroupManager;
import rs.zendenix.icmynet.nms.client.ui.content.group.table.command.DeleteMonitorGroupCommand;
import rs.zendenix.icmynet.nms.client.ui.content.group.table.command.DeleteMonitorGroupResponse;
import rs.zendenix.icmynet.view.framework.server.rpc.EmCommandHandler;

public class DeleteMonitorGroupHandler extends EmCommandHandler<DeleteMonitorGroupCommand, DeleteMonitorGroupResponse> {
    private static final Logger logger = LogManager.getLogger(DeleteMonitorGroupHandler.class);

    public Class<DeleteMonitorGroupCommand> getCommandClass() {
        return DeleteMonitorGroupCommand.class;
    }

    @Override
    public DeleteMonitorGroupResponse handle(EntityManager em, DeleteMonitorGroupCommand command) {
        DeleteMonitorGroupResponse response = new DeleteMonitorGroupResponse();

        // A fresh manager is bound to the request's entity manager, so its delete joins the
        // transaction begun below.
        MonitorGroupManager GroupManager = new MonitorGroupManager();
        GroupManager.setEm(em);

        try {
            em.getTransaction().begin();
            GroupManager.deleteEntity(command.getMonitorGroup());
            em.getTransaction().commit();
            response.setSuccess(true);
            return response;
        } catch (Exception e) {
            // The rollback is guarded because the failure may come before begin or after commit,
            // when no transaction is active, and JPA throws IllegalStateException on rolling back
            // an inactive one.
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            logger.error(e.getMessage(), e);
            response.setSuccess(false);
            return response;
        }
    }
}
